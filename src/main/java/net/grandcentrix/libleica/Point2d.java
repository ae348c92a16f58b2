/*
 * Holds an immutable pair of integer coordinates; the constructor stores them and the getters
 * return them unchanged.
 */
package net.grandcentrix.libleica;

/**
 * A point in two dimensions.
 */
public final class Point2d {

    /*package*/ final int mX;

    /*package*/ final int mY;

    public Point2d(
            int x,
            int y) {
        this.mX = x;
        this.mY = y;
    }

    public int getX() {
        return mX;
    }

    public int getY() {
        return mY;
    }

    @Override
    public String toString() {
        // For x 3 and y 4 this yields Point2d{mX=3,mY=4}.
        return "Point2d{"
                + "mX=" + this.mX + ","
                + "mY=" + this.mY +
                "}";
    }
}
