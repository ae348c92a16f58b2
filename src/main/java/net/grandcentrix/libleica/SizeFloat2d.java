package net.grandcentrix.libleica;

/**
 * SizeFloat2d.  This class represents the size of a two-dimensional
 * object.
 *
 */
public final class SizeFloat2d {
    /*package*/ final float mWidth;

    /*package*/ final float mHeight;

    /**
     * No range check, so zero or negative sizes are stored as given; no equals, so instances
     * compare by identity.
     */
    public SizeFloat2d(
            float mWidth,
            float mHeight) {
        this.mWidth = mWidth;
        this.mHeight = mHeight;
    }


    /*
     * Get the height of the rectangular object.
     */
    public float getHeight() {
        return mHeight;
    }

    /*
     * Get the width of the rectangular object.
     */
    public float getWidth() {
        return mWidth;
    }

    @Override
    public String toString() {
        return "SizeFloat2d{"
                + "mWidth=" + mWidth + ","
                + "mHeight=" + mHeight
        + "}";
    }
}
