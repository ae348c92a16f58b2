/*
 * Immutable record of sixteen image metadata values: camera and lens maker and model, exposure
 * settings, a favorite flag, two creation-date strings, orientation, pixel size, an optional
 * Geolocation and a list of embedded JPGs. equals, hashCode and toString all walk the fields in
 * the same declaration order. Every reference field except mGeolocation is dereferenced directly
 * in equals or hashCode, so for those two methods only the location may be null. Floats are hashed
 * by their bit patterns.
 */
package net.grandcentrix.libleica;

import java.util.ArrayList;

/**
 * Holds information embedded in the image file.
 */
public final class ExifInfo {
    
    /*package*/ final String mCameraMake;
    
    /*package*/ final String mCameraModel;
    
    /*package*/ final String mLensMake;
    
    /*package*/ final String mLensModel;
    
    /*package*/ final int mIso;
    
    /*package*/ final Rational mExposureTime;
    
    /*package*/ final float mAperture;
    
    /*package*/ final float mExposureCompensation;
    
    /*package*/ final boolean mIsFavorite;
    
    /*package*/ final String mCreationDate;
    
    /*package*/ final String mCreationDateWithTimezone;
    
    /*package*/ final ImageOrientation mImageOrientation;
    
    /*package*/ final int mImageWidth;
    
    /*package*/ final int mImageHeight;
    
    /*package*/ final Geolocation mGeolocation;
    
    /*package*/ final ArrayList<EmbeddedJpg> mEmbeddedJpgs;
    
    /**
     * Sixteen positional parameters, several sharing a type: four Strings in a row, two ints for
     * width and height, and two floats. Swapped arguments therefore compile without error.
     */
    public ExifInfo(
            String cameraMake,
            String cameraModel,
            String lensMake,
            String lensModel,
            int iso,
            Rational exposureTime,
            float aperture,
            float exposureCompensation,
            boolean isFavorite,
            String creationDate,
            String creationDateWithTimezone,
            ImageOrientation imageOrientation,
            int imageWidth,
            int imageHeight,
            Geolocation geolocation,
            ArrayList<EmbeddedJpg> embeddedJpgs) {
        this.mCameraMake = cameraMake;
        this.mCameraModel = cameraModel;
        this.mLensMake = lensMake;
        this.mLensModel = lensModel;
        this.mIso = iso;
        this.mExposureTime = exposureTime;
        this.mAperture = aperture;
        this.mExposureCompensation = exposureCompensation;
        this.mIsFavorite = isFavorite;
        this.mCreationDate = creationDate;
        this.mCreationDateWithTimezone = creationDateWithTimezone;
        this.mImageOrientation = imageOrientation;
        this.mImageWidth = imageWidth;
        this.mImageHeight = imageHeight;
        this.mGeolocation = geolocation;
        // The list is kept as the given reference, so later edits to it by the caller change this
        // object's equality and hash.
        this.mEmbeddedJpgs = embeddedJpgs;
    }
    
    public String getCameraMake() {
        return mCameraMake;
    }
    
    public String getCameraModel() {
        return mCameraModel;
    }
    
    public String getLensMake() {
        return mLensMake;
    }
    
    public String getLensModel() {
        return mLensModel;
    }
    
    public int getIso() {
        return mIso;
    }
    
    public Rational getExposureTime() {
        return mExposureTime;
    }
    
    public float getAperture() {
        return mAperture;
    }
    
    public float getExposureCompensation() {
        return mExposureCompensation;
    }
    
    public boolean getIsFavorite() {
        return mIsFavorite;
    }
    
    public String getCreationDate() {
        return mCreationDate;
    }
    
    public String getCreationDateWithTimezone() {
        return mCreationDateWithTimezone;
    }
    
    public ImageOrientation getImageOrientation() {
        return mImageOrientation;
    }
    
    public int getImageWidth() {
        return mImageWidth;
    }
    
    public int getImageHeight() {
        return mImageHeight;
    }
    
    public Geolocation getGeolocation() {
        return mGeolocation;
    }
    
    /**
     * Returns the stored list itself, so a caller who adds or removes elements changes what equals
     * and hashCode see.
     */
    public ArrayList<EmbeddedJpg> getEmbeddedJpgs() {
        return mEmbeddedJpgs;
    }
    
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ExifInfo)) return false;
        ExifInfo that = (ExifInfo) other;
        // String, Rational and list fields use equals, while primitives and the enum use ==. The
        // location alone is compared null-safely; a null in any other reference field that equals
        // dereferences throws NullPointerException.
        return this.mCameraMake.equals(that.mCameraMake)
                && this.mCameraModel.equals(that.mCameraModel)
                && this.mLensMake.equals(that.mLensMake)
                && this.mLensModel.equals(that.mLensModel)
                && this.mIso == that.mIso
                && this.mExposureTime.equals(that.mExposureTime)
                && this.mAperture == that.mAperture
                && this.mExposureCompensation == that.mExposureCompensation
                && this.mIsFavorite == that.mIsFavorite
                && this.mCreationDate.equals(that.mCreationDate)
                && this.mCreationDateWithTimezone.equals(that.mCreationDateWithTimezone)
                && this.mImageOrientation == that.mImageOrientation
                && this.mImageWidth == that.mImageWidth
                && this.mImageHeight == that.mImageHeight
                && (this.mGeolocation == null ? that.mGeolocation == null : this.mGeolocation.equals(that.mGeolocation))
                && this.mEmbeddedJpgs.equals(that.mEmbeddedJpgs);
    }
    
    @Override
    public int hashCode() {
        int _result = 17;
        _result = 31 * _result + this.mCameraMake.hashCode();
        _result = 31 * _result + this.mCameraModel.hashCode();
        _result = 31 * _result + this.mLensMake.hashCode();
        _result = 31 * _result + this.mLensModel.hashCode();
        // Ints are added as they are. The running value may overflow, and it simply wraps in int
        // arithmetic.
        _result = 31 * _result + this.mIso;
        _result = 31 * _result + this.mExposureTime.hashCode();
        // floatToIntBits turns each float into its IEEE 754 bit pattern as an int; for example, an
        // aperture of 2.0f contributes 0x40000000.
        _result = 31 * _result + Float.floatToIntBits(this.mAperture);
        _result = 31 * _result + Float.floatToIntBits(this.mExposureCompensation);
        // The favorite flag adds 1 when set and 0 otherwise.
        _result = 31 * _result + (this.mIsFavorite ? 1 : 0);
        _result = 31 * _result + this.mCreationDate.hashCode();
        _result = 31 * _result + this.mCreationDateWithTimezone.hashCode();
        // Enum hashCode is identity-based, so this hash can differ between runs of the program.
        _result = 31 * _result + this.mImageOrientation.hashCode();
        _result = 31 * _result + this.mImageWidth;
        _result = 31 * _result + this.mImageHeight;
        // An absent location adds 0, mirroring the null-tolerant comparison in equals.
        _result = 31 * _result + (this.mGeolocation == null ? 0 : this.mGeolocation.hashCode());
        // The list's hash depends on its elements in order, so reordering the embedded JPGs
        // changes the result.
        _result = 31 * _result + this.mEmbeddedJpgs.hashCode();
        return _result;
    }
    
    @Override
    public String toString() {
        // Prints every field in declaration order using each value's own toString; a null location
        // prints as null.
        return "ExifInfo{"
                + "mCameraMake=" + this.mCameraMake + ","
                + "mCameraModel=" + this.mCameraModel + ","
                + "mLensMake=" + this.mLensMake + ","
                + "mLensModel=" + this.mLensModel + ","
                + "mIso=" + this.mIso + ","
                + "mExposureTime=" + this.mExposureTime + ","
                + "mAperture=" + this.mAperture + ","
                + "mExposureCompensation=" + this.mExposureCompensation + ","
                + "mIsFavorite=" + this.mIsFavorite + ","
                + "mCreationDate=" + this.mCreationDate + ","
                + "mCreationDateWithTimezone=" + this.mCreationDateWithTimezone + ","
                + "mImageOrientation=" + this.mImageOrientation + ","
                + "mImageWidth=" + this.mImageWidth + ","
                + "mImageHeight=" + this.mImageHeight + ","
                + "mGeolocation=" + this.mGeolocation + ","
                + "mEmbeddedJpgs=" + this.mEmbeddedJpgs +
                "}";
    }
}
