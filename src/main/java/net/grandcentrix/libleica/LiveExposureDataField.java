/*
 * Holds one exposure field as a SettingValue, its string form and three flags (auto, auto-lock,
 * read-only). Every field is final and set once in the constructor, and the getters return the
 * stored values as they are.
 */
package net.grandcentrix.libleica;

public final class LiveExposureDataField {

    final /*package*/ SettingValue mValue;

    final /*package*/ String mStringValue;

    final /*package*/ boolean mIsAuto;

    final /*package*/ boolean mIsAutoLock;

    final /*package*/ boolean mReadOnly;

    /**
     * Stores each argument with no null or consistency checks. A field can therefore be auto,
     * auto-locked and read-only at the same time, and value or string_value can be null.
     */
    public LiveExposureDataField(
            /*package*/ SettingValue value,
            /*package*/ String string_value,
            /*package*/ boolean is_auto,
            /*package*/ boolean is_auto_lock,
            /*package*/ boolean read_only) {
        mValue = value;
        mStringValue = string_value;
        mIsAuto = is_auto;
        mIsAutoLock = is_auto_lock;
        mReadOnly = read_only;
    }

    public boolean getIsAuto() {
        return mIsAuto;
    }

    public boolean getIsAutoLock() {
        return mIsAutoLock;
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

    @Override
    public String toString() {
        return "LiveExposureDataField{" +
                "mValue=" + mValue +
                ",mStringValue=" + mStringValue +
                ",mIsAuto=" + mIsAuto +
                ",mIsAutoLock=" + mIsAutoLock +
                ",mReadOnly=" + mReadOnly +
                "}";
    }

}
