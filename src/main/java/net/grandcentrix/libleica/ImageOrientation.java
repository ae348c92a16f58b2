package net.grandcentrix.libleica;

/** Possible raw image orientations */
public enum ImageOrientation {
    UNKNOWN,
    TOP,
    RIGHT,
    BOTTOM,
    LEFT;
}
