/*
 * Holds one video track's frame size, format, optional profile and rotation, with field-wise
 * equals and a matching hashCode.
 */
package net.grandcentrix.libleica;

public final class VideoTrackInfo {
    /*package*/ final Rotation mRotation;
    /** frame width */
    /*package*/ final short mWidth;
    /** frame height */
    /*package*/ final short mHeight;
    /** video format */
    /*package*/ final String mFormat;
    /** video profile; may be null */
    /*package*/ final String mProfile;

    /**
     * The constructor takes width and height first and rotation last, unlike the field declaration
     * order.
     */
    public VideoTrackInfo(
        short width,
        short height,
        String format,
        String profile,
        Rotation rotation) {
        this.mWidth = width;
        this.mHeight = height;
        this.mFormat = format;
        this.mProfile = profile;
        this.mRotation = rotation;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof VideoTrackInfo)) {
            return false;
        }
        VideoTrackInfo other = (VideoTrackInfo) o;
        // Width and height compare as shorts, format and profile null-safely, and rotation by
        // reference identity with ==.
        return this.mWidth == other.mWidth
            && this.mHeight == other.mHeight
            && ((this.mFormat == null && other.mFormat == null) || (this.mFormat != null && this.mFormat.equals(other.mFormat)))
            && ((this.mProfile == null && other.mProfile == null) || (this.mProfile != null && this.mProfile.equals(other.mProfile)))
            && this.mRotation == other.mRotation;
    }

    public String getFormat() {
        return mFormat;
    }

    public short getHeight() {
        return mHeight;
    }

    public String getProfile() {
        return mProfile;
    }

    public Rotation getRotation() {
        return mRotation;
    }

    public short getWidth() {
        return mWidth;
    }

    @Override
    public int hashCode() {
        // Starting from 17, each field is folded in, in equals order, by multiplying by 31; for
        // width 1920 the first step gives 17*31+1920 = 2447.
        int _hashCode = 17;
        // The short is sign-extended to int, so a width stored as -1 adds -1, not 65535.
        _hashCode = 31 * _hashCode + (int) mWidth;
        _hashCode = 31 * _hashCode + (int) mHeight;
        _hashCode = 31 * _hashCode + (mFormat == null ? 0 : mFormat.hashCode());
        _hashCode = 31 * _hashCode + (mProfile == null ? 0 : mProfile.hashCode());
        // Rotation must be non-null for hashCode, which calls it directly, while equals tolerates
        // null because it uses ==.
        _hashCode = 31 * _hashCode + mRotation.hashCode();
        return _hashCode;
    }

    @Override
    public String toString() {
        return "VideoTrackInfo{"
                + "mWidth=" + mWidth + ","
                + "mHeight=" + mHeight + ","
                + "mFormat=" + mFormat + ","
                + "mProfile=" + mProfile + ","
                + "mRotation=" + mRotation
                + "}";
    }
}
