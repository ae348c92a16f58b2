/*
 * Pairs an L-Log LUT slot with a display name as a value object. equals and hashCode use both
 * fields, so the same name in two slots gives two distinct keys.
 */
package net.grandcentrix.libleica;

/**
 * L-Log LUT with its slot and name
 */
public final class LLogLut {
    /*package*/ final LLogLutSlot mSlot;
    /*package*/ final String mName;

    /**
     * slot and name are stored unchecked. name must be non-null, and slot must be non-null for
     * hashCode.
     */
    public LLogLut(
            LLogLutSlot slot,
            String name) {
        this.mSlot = slot;
        this.mName = name;
    }

    public LLogLutSlot getSlot() {
        return this.mSlot;
    }

    public String getName() {
        return this.mName;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof LLogLut)) {
            return false;
        }
        LLogLut other = (LLogLut) obj;
        // Slots are compared with !=, which is reference identity on enum constants.
        if (this.mSlot != other.mSlot) {
            return false;
        }
        if (!this.mName.equals(other.mName)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Pick an arbitrary non-zero starting value
        int hashCode = 17;
        hashCode = hashCode * 31 + this.mSlot.hashCode();
        hashCode = hashCode * 31 + this.mName.hashCode();
        return hashCode;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("LLogLut");
        sb.append("{");
        sb.append("mSlot").append("=").append(this.mSlot).append(",");
        sb.append("mName").append("=").append(this.mName);
        sb.append("}");
        return sb.toString();
    }
}
