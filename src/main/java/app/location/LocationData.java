/*
 * Holds one immutable location fix: latitude, longitude, altitude, accuracy and a millisecond
 * timestamp. equals and hashCode cover all five values. The text form shows only accuracy, the
 * timestamp in whole seconds and a UTC date-time, never the coordinates.
 */
package app.location;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

public final class LocationData {
    public final float accuracy;
    public final double altitude;
    public final double latitude;
    public final double longitude;
    /**
     * The pattern uses the default locale but a fixed UTC zone, so the formatted time does not
     * depend on the device's time zone. A new formatter is created for each instance.
     */
    public final DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd.MM.yyyy, HH:mm:ss", Locale.getDefault()).withZone(ZoneOffset.UTC);
    public final long timeMillis;

    public final String describe() {
        Instant instant = Instant.ofEpochMilli(this.timeMillis);
        float f = this.accuracy;
        // getEpochSecond floors the value. For example, timeMillis 1999 gives 1 and timeMillis -1
        // gives -1, so the milliseconds are dropped rather than rounded.
        long epochSecond = instant.getEpochSecond();
        String formattedDate = this.formatter.format(instant);
        StringBuilder sb = new StringBuilder();
        sb.append("accuracy=");
        sb.append(f);
        sb.append(", ");
        sb.append("timestampSeconds=");
        sb.append(epochSecond);
        sb.append(", ");
        sb.append("utcDateTime=");
        sb.append(formattedDate);
        return "Location(" + ((Object) sb) + ")";
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LocationData)) {
            return false;
        }
        LocationData other = (LocationData) obj;
        // Double.compare treats NaN as equal to itself and tells 0.0 apart from -0.0. This keeps
        // equals consistent with the Double.hashCode values used in hashCode.
        if (Double.compare(this.latitude, other.latitude) != 0) {
            return false;
        }
        if (Double.compare(this.longitude, other.longitude) != 0) {
            return false;
        }
        if (Double.compare(this.altitude, other.altitude) != 0) {
            return false;
        }
        if (this.timeMillis != other.timeMillis) {
            return false;
        }
        return Float.compare(this.accuracy, other.accuracy) == 0;
    }

    @Override
    public final int hashCode() {
        // Combines the fields with the usual multiplier of 31, in the order latitude, longitude,
        // altitude, timeMillis, accuracy. Equal objects therefore hash alike.
        int partial = (Double.hashCode(this.longitude) + (Double.hashCode(this.latitude) * 31)) * 31;
        int hashCodeLong = 31 * (Long.hashCode(this.timeMillis) + (Double.hashCode(this.altitude) + partial) * 31);
        return Float.hashCode(this.accuracy) + hashCodeLong;
    }

    @Override
    public final String toString() {
        return describe();
    }

    /**
     * The constructor takes timeMillis last and accuracy before it, and it checks no ranges, so
     * out-of-range coordinates or NaN are stored as given.
     */
    public LocationData(double latitude, double longitude, double altitude, float accuracy, long timeMillis) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.timeMillis = timeMillis;
        this.accuracy = accuracy;
    }
}
