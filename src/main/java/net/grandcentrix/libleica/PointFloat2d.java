/*
 * Holds an immutable pair of float coordinates; Rect uses two of them as its corners.
 */
package net.grandcentrix.libleica;

/**
 * A point in two dimensions.
 */
public final class PointFloat2d {

    /*package*/ final float mX;

    /*package*/ final float mY;

    public PointFloat2d(
            float x,
            float y) {
        this.mX = x;
        this.mY = y;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    @Override
    public String toString() {
        // For x 0.5 and y 0.25 this yields PointFloat2d{mX=0.5,mY=0.25}.
        return "PointFloat2d{"
                + "mX=" + this.mX + ","
                + "mY=" + this.mY +
                "}";
    }
}
