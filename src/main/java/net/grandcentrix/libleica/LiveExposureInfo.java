/*
 * Holds one immutable live exposure reading: a SettingValue, its string form, and auto and
 * read-only flags.
 */
package net.grandcentrix.libleica;

public final class LiveExposureInfo {
    final String mStringValue;
    final boolean mIsAuto;
    final boolean mReadOnly;
    final SettingValue mValue;

    /**
     * The argument order (value, string, auto, read-only) differs from the field declaration
     * order. Without an equals or hashCode override, instances compare by identity.
     */
    public LiveExposureInfo(SettingValue value,String stringValue,boolean isAuto,boolean readOnly) {
        this.mValue=value;
        this.mStringValue=stringValue;
        this.mIsAuto=isAuto;
        this.mReadOnly=readOnly;
    }

    public boolean getIsAuto() {
        return mIsAuto;
    }

    public boolean getReadOnly() {
        return mReadOnly;
    }

    public String getStringValue() {
        return mStringValue;
    }

    public SettingValue getValue() {
        return mValue;
    }

    public String toString() {
        return "LiveExposureInfo{mValue=" + this.mValue + ",mStringValue=" + this.mStringValue + ",mIsAuto=" + this.mIsAuto + ",mReadOnly=" + this.mReadOnly + "}";
    }
}
