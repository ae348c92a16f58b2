/*
 * Reports the current moment in the system default zone as DateTimeData: a Date, the UTC offset as
 * absolute hours and minutes plus a negative flag, and the daylight-saving flag.
 */
package resources;

import java.time.ZonedDateTime;
import java.util.Date;

import net.grandcentrix.libleica.DateTimeData;
import net.grandcentrix.libleica.TimeZoneOffset;

public final class DateTimeProvider implements DateTimeSource {

    @Override // resources.DateTimeSource
    public final DateTimeData currentDateTime() {
        ZonedDateTime now = ZonedDateTime.now();
        Date date = Date.from(now.toInstant());
        int totalSeconds = now.getZone().getRules().getOffset(now.toInstant()).getTotalSeconds();
        long offsetSeconds = totalSeconds;
        long hours = offsetSeconds / 3600;
        // For an offset of -05:30, totalSeconds is -19800, giving hours 5, minutes 30 and negative
        // true.
        TimeZoneOffset timeZoneOffset = new TimeZoneOffset((byte) Math.abs(hours), (byte) Math.abs((offsetSeconds % 3600) / 60), totalSeconds < 0);
        return new DateTimeData(date, timeZoneOffset, now.getZone().getRules().isDaylightSavings(now.toInstant()));
    }
}
