/*
 * Bundles a Date, a TimeZoneOffset and a daylight-saving flag into one immutable argument. It
 * defines no equals or hashCode, so two instances with equal fields still compare by identity.
 */
package net.grandcentrix.libleica;

import java.util.Date;

/**
 * setDateTime method requires this object as parameter.
 * Structural container with time/date/timezone data.
 */
public final class DateTimeData {
    
    /*package*/ final Date mTimestamp;
    
    /*package*/ final TimeZoneOffset mTimeZoneOffset;
    
    /*package*/ final boolean mDaylightSavingEnabled;
    
    public DateTimeData(
            Date timestamp,
            TimeZoneOffset timeZoneOffset,
            boolean daylightSavingEnabled) {
        // Keeps the caller's Date reference, so later changes to that Date show through
        // getTimestamp.
        this.mTimestamp = timestamp;
        this.mTimeZoneOffset = timeZoneOffset;
        this.mDaylightSavingEnabled = daylightSavingEnabled;
    }
    
    public Date getTimestamp() {
        return mTimestamp;
    }
    
    public TimeZoneOffset getTimeZoneOffset() {
        return mTimeZoneOffset;
    }
    
    public boolean getDaylightSavingEnabled() {
        return mDaylightSavingEnabled;
    }
    
    @Override
    public String toString() {
        return "DateTimeData{"
                + "mTimestamp=" + this.mTimestamp + ","
                + "mTimeZoneOffset=" + this.mTimeZoneOffset + ","
                + "mDaylightSavingEnabled=" + this.mDaylightSavingEnabled +
                "}";
    }
}
