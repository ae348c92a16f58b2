package net.grandcentrix.libleica;

/**
 * A rectangle given by two corners, in coordinates relative to the live view image (0 to 1).
 */
public final class Rect {

    /*package*/ final PointFloat2d mTopLeft;

    /*package*/ final PointFloat2d mBottomRight;

    public Rect(
            PointFloat2d topLeft,
            PointFloat2d bottomRight) {
        this.mTopLeft = topLeft;
        this.mBottomRight = bottomRight;
    }

    public PointFloat2d getTopLeft() {
        return mTopLeft;
    }

    public PointFloat2d getBottomRight() {
        return mBottomRight;
    }
}
