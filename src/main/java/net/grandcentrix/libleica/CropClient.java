package net.grandcentrix.libleica;

/** Crop client */
public abstract class CropClient {

    /** Crops a given image file to the given rectangle.
     */
    abstract public Result crop(String srcFilename, int x, int y, int width, int height, ImageOrientation imageOrientation);
}
