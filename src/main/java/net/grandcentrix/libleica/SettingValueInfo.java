/*
 * Pairs one SettingValue with its string form, as held in the value list of SettingResult.
 */
package net.grandcentrix.libleica;

public final class SettingValueInfo {
    /*package*/ final SettingValue mValue;

    /*package*/ final String mStringValue;

    public SettingValueInfo(
            SettingValue mValue,
            String mStringValue) {
        this.mValue = mValue;
        this.mStringValue = mStringValue;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof SettingValueInfo)) {
            return false;
        }
        SettingValueInfo other = (SettingValueInfo) obj;
        // mValue is compared by reference with ==, and mStringValue by content; a null
        // mStringValue on this side throws NullPointerException.
        return this.mValue == other.mValue
                && this.mStringValue.equals(other.mStringValue);
    }

    public String getStringValue() {
        return mStringValue;
    }

    public SettingValue getValue() {
        return mValue;
    }

    @Override
    public int hashCode() {
        int result = 17;
        // Both fields are dereferenced, so if either is null, hashCode throws.
        result = 31 * result + mValue.hashCode();
        result = 31 * result + mStringValue.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "SettingValueInfo{"
                + "mValue=" + mValue + ","
                + "mStringValue=" + mStringValue
        + "}";
    }
}
