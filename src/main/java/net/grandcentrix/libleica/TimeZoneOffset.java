package net.grandcentrix.libleica;

/**
 * Timezone offset relative to UTC
 */
public final class TimeZoneOffset {
    /**
     * hour component
     */
    /*package*/ final byte mHours;
    /**
     * minute component
     */
    /*package*/ final byte mMinutes;
    /**
     * If true the offset from UTC is negative, otherwise zero or positive.
     */
    /*package*/ final boolean mIsNegative;

    /**
     * The sign is carried only by isNegative, and hours and minutes are stored as given. For
     * example, -05:30 is hours 5, minutes 30, isNegative true. No range check is made here.
     */
    public TimeZoneOffset(
        byte hours,
        byte minutes,
        boolean isNegative) {
        this.mHours = hours;
        this.mMinutes = minutes;
        this.mIsNegative = isNegative;
    }

    public byte getHours() {
        return mHours;
    }

    public boolean getIsNegative() {
        return mIsNegative;
    }

    public byte getMinutes() {
        return mMinutes;
    }

    @Override
    public String toString() {
        return "TimeZoneOffset{"
                + "mHours=" + mHours + ","
                + "mMinutes=" + mMinutes + ","
                + "mIsNegative=" + mIsNegative
                + "}";
    }
}
