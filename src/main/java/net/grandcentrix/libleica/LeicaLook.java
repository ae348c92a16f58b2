/*
 * Value object for a Look: a string id plus a name. Equality and hashing use both strings, so two
 * Looks with the same id but different names are unequal.
 */
package net.grandcentrix.libleica;

/**
 * A Look identified by its ID, with a name.
 */
public final class LeicaLook {
    /*package*/ final String mId;
    /*package*/ final String mName;

    /**
     * Neither string is checked here, but both must be non-null, because equals and hashCode call
     * methods on them.
     */
    public LeicaLook(
            String id,
            String name) {
        this.mId = id;
        this.mName = name;
    }

    public String getId() {
        return this.mId;
    }

    public String getName() {
        return this.mName;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof LeicaLook)) {
            return false;
        }
        LeicaLook other = (LeicaLook) obj;
        if (!this.mId.equals(other.mId)) {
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
        hashCode = hashCode * 31 + this.mId.hashCode();
        hashCode = hashCode * 31 + this.mName.hashCode();
        return hashCode;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("LeicaLook");
        sb.append("{");
        sb.append("mId").append("=").append(this.mId).append(",");
        sb.append("mName").append("=").append(this.mName);
        sb.append("}");
        return sb.toString();
    }
}
