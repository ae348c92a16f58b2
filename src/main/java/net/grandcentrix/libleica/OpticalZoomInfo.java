/*
 * Immutable value holding three short focal-length readings: the current one and the lower and
 * upper bounds. They are set once in the constructor and read back through getters.
 */
package net.grandcentrix.libleica;

/** Information about the optical zoom */
public final class OpticalZoomInfo {
    /** Current focal length */
    final short mFocalLength;

    /** Minimum possible focal length */
    final short mMinFocalLength;

    /** Maximum possible focal length */
    final short mMaxFocalLength;

    /**
     * Stores the values exactly as given. Nothing here checks that min <= current <= max, so
     * callers cannot assume the range holds.
     */
    public OpticalZoomInfo(short focalLength, short minFocalLength, short maxFocalLength) {
        mFocalLength = focalLength;
        mMinFocalLength = minFocalLength;
        mMaxFocalLength = maxFocalLength;
    }

    public short getFocalLength() {
        return mFocalLength;
    }

    public short getMaxFocalLength() {
        return mMaxFocalLength;
    }

    public short getMinFocalLength() {
        return mMinFocalLength;
    }

    /**
     * Renders, for example,
     * OpticalZoomInfo{mFocalLength=50,mMinFocalLength=24,mMaxFocalLength=90}, with commas and no
     * spaces between fields.
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder("OpticalZoomInfo{");
        stringBuilder.append("mFocalLength=");
        stringBuilder.append(mFocalLength);
        stringBuilder.append(",");
        stringBuilder.append("mMinFocalLength=");
        stringBuilder.append(mMinFocalLength);
        stringBuilder.append(",");
        stringBuilder.append("mMaxFocalLength=");
        stringBuilder.append(mMaxFocalLength);
        stringBuilder.append("}");
        return stringBuilder.toString();
    }
}
