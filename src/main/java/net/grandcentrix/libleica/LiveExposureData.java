/*
 * Groups four exposure readings, namely ISO, exposure time, aperture and exposure compensation,
 * each as a LiveExposureDataField. Unlike the other value classes here, it overrides neither
 * equals nor hashCode. Two instances holding equal readings are therefore unequal unless they are
 * the same object.
 */
package net.grandcentrix.libleica;

public final class LiveExposureData {
    /*package*/ final LiveExposureDataField mIso;
    /*package*/ final LiveExposureDataField mExposureTime;
    /*package*/ final LiveExposureDataField mAperture;
    /*package*/ final LiveExposureDataField mExposureCompensation;

    /**
     * Stores the four fields without checks. A null field causes no error here and prints as
     * "null" in toString.
     */
    public LiveExposureData(
            LiveExposureDataField iso,
            LiveExposureDataField exposureTime,
            LiveExposureDataField aperture,
            LiveExposureDataField exposureCompensation) {
        this.mIso = iso;
        this.mExposureTime = exposureTime;
        this.mAperture = aperture;
        this.mExposureCompensation = exposureCompensation;
    }

    public LiveExposureDataField getIso() {
        return this.mIso;
    }

    public LiveExposureDataField getExposureTime() {
        return this.mExposureTime;
    }

    public LiveExposureDataField getAperture() {
        return this.mAperture;
    }

    public LiveExposureDataField getExposureCompensation() {
        return this.mExposureCompensation;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("LiveExposureData");
        sb.append("{");
        sb.append("mIso").append("=").append(this.mIso).append(",");
        sb.append("mExposureTime").append("=").append(this.mExposureTime).append(",");
        sb.append("mAperture").append("=").append(this.mAperture).append(",");
        sb.append("mExposureCompensation").append("=").append(this.mExposureCompensation);
        sb.append("}");
        return sb.toString();
    }
}
