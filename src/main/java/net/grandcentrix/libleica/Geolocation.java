/*
 * Value object carrying a position for images: latitude, longitude, altitude with a boolean
 * reference, dilution of precision and a datetime string. All six fields are set once in the
 * constructor and read through getters. equals and hashCode both cover every field, and toString
 * prints them in declaration order.
 */
package net.grandcentrix.libleica;

/**
 * Geolocation for Images
 */
public final class Geolocation {
    /** Latitude */
    /*package*/ final float mLatitude;
    /** Longitude */
    /*package*/ final float mLongitude;
    /** Altitude, compare to {@link #mAltitudeRef} */
    /*package*/ final float mAltitude;
    /** Reference for {@link #mAltitude} */
    /*package*/ final boolean mAltitudeRef;
    /** Dilution of Precision */
    /*package*/ final float mDop;
    /** Datetime of the location */
    /*package*/ final String mDatetime;

    /**
     * No checks are made on the arguments. datetime must be non-null, because equals and hashCode
     * call methods on it.
     */
    public Geolocation(
            float latitude,
            float longitude,
            float altitude,
            boolean altitudeRef,
            float dop,
            String datetime) {
        this.mLatitude = latitude;
        this.mLongitude = longitude;
        this.mAltitude = altitude;
        this.mAltitudeRef = altitudeRef;
        this.mDop = dop;
        this.mDatetime = datetime;
    }

    public float getLatitude() {
        return this.mLatitude;
    }

    public float getLongitude() {
        return this.mLongitude;
    }

    public float getAltitude() {
        return this.mAltitude;
    }

    public boolean getAltitudeRef() {
        return this.mAltitudeRef;
    }

    public float getDop() {
        return this.mDop;
    }

    public String getDatetime() {
        return this.mDatetime;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Geolocation)) {
            return false;
        }
        Geolocation other = (Geolocation) obj;
        if (this.mLatitude != other.mLatitude) {
            return false;
        }
        if (this.mLongitude != other.mLongitude) {
            return false;
        }
        if (this.mAltitude != other.mAltitude) {
            return false;
        }
        if (this.mAltitudeRef != other.mAltitudeRef) {
            return false;
        }
        if (this.mDop != other.mDop) {
            return false;
        }
        if (!this.mDatetime.equals(other.mDatetime)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Pick an arbitrary non-zero starting value
        int hashCode = 17;
        hashCode = hashCode * 31 + Float.valueOf(this.mLatitude).hashCode();
        hashCode = hashCode * 31 + Float.valueOf(this.mLongitude).hashCode();
        hashCode = hashCode * 31 + Float.valueOf(this.mAltitude).hashCode();
        // The altitude reference adds 1 when true and 0 when false, placed between altitude and
        // dop in the fold.
        hashCode = hashCode * 31 + (this.mAltitudeRef ? 1 : 0);
        hashCode = hashCode * 31 + Float.valueOf(this.mDop).hashCode();
        hashCode = hashCode * 31 + this.mDatetime.hashCode();
        return hashCode;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Geolocation");
        sb.append("{");
        sb.append("mLatitude").append("=").append(this.mLatitude).append(",");
        sb.append("mLongitude").append("=").append(this.mLongitude).append(",");
        sb.append("mAltitude").append("=").append(this.mAltitude).append(",");
        sb.append("mAltitudeRef").append("=").append(this.mAltitudeRef).append(",");
        sb.append("mDop").append("=").append(this.mDop).append(",");
        sb.append("mDatetime").append("=").append(this.mDatetime);
        sb.append("}");
        return sb.toString();
    }
}
