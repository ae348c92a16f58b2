package net.grandcentrix.libleica;

/**
 * A JPEG preview embedded in an image file, with its pixel size.
 */
public final class EmbeddedJpg {

    /*package*/ final int mImageWidth;

    /*package*/ final int mImageHeight;

    public EmbeddedJpg(
            int imageWidth,
            int imageHeight) {
        this.mImageWidth = imageWidth;
        this.mImageHeight = imageHeight;
    }

    public int getImageWidth() {
        return mImageWidth;
    }

    public int getImageHeight() {
        return mImageHeight;
    }

    @Override
    public String toString() {
        return "EmbeddedJpg{"
                + "mImageWidth=" + this.mImageWidth + ","
                + "mImageHeight=" + this.mImageHeight +
                "}";
    }
}
