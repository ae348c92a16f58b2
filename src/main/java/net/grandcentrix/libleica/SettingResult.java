/*
 * Describes one setting as read back: whether it is read-only, its current and default values, and
 * the allowed values, each paired with a display string. All four fields are fixed at
 * construction, and the getters return them as stored.
 */
package net.grandcentrix.libleica;

import java.util.ArrayList;

public final class SettingResult {
    /*package*/ final boolean mReadOnly;

    /*package*/ final SettingValue mCurrentValue;

    /*package*/ final SettingValue mDefaultValue;

    /*package*/ final ArrayList<SettingValueInfo> mValues;

    public SettingResult(
            boolean mReadOnly,
            SettingValue mCurrentValue,
            SettingValue mDefaultValue,
            ArrayList<SettingValueInfo> mValues) {
        this.mReadOnly = mReadOnly;
        this.mCurrentValue = mCurrentValue;
        this.mDefaultValue = mDefaultValue;
        this.mValues = mValues;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof SettingResult)) {
            return false;
        }
        SettingResult other = (SettingResult) obj;
        // The two SettingValue fields are compared with ==, so they match only when both sides
        // hold the same reference. mValues uses ArrayList.equals, which compares elements pairwise
        // in order, and a null mValues on this side throws NullPointerException.
        return this.mReadOnly == other.mReadOnly
                && this.mCurrentValue == other.mCurrentValue
                && this.mDefaultValue == other.mDefaultValue
                && this.mValues.equals(other.mValues);
    }

    public SettingValue getCurrentValue() {
        return mCurrentValue;
    }

    public SettingValue getDefaultValue() {
        return mDefaultValue;
    }

    public boolean getReadOnly() {
        return mReadOnly;
    }

    public ArrayList<SettingValueInfo> getValues() {
        return mValues;
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + (mReadOnly ? 1 : 0);
        // Unlike ResultPayload, this has no null guard: a null current value, default value or
        // list makes hashCode throw.
        result = 31 * result + mCurrentValue.hashCode();
        result = 31 * result + mDefaultValue.hashCode();
        result = 31 * result + mValues.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "SettingResult{"
                + "mReadOnly=" + mReadOnly + ","
                + "mCurrentValue=" + mCurrentValue + ","
                + "mDefaultValue=" + mDefaultValue + ","
                + "mValues=" + mValues
        + "}";
    }
}
