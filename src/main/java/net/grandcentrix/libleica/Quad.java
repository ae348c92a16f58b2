/*
 * Immutable four-point shape holding its corners in the order top-left, top-right, bottom-right,
 * bottom-left. That is the order in which the constructor takes them and toString prints them.
 * There is no equals or hashCode override, so two Quads with the same corners compare by identity.
 */
package net.grandcentrix.libleica;

public final class Quad {
    final PointFloat2d mTopLeft;
    final PointFloat2d mTopRight;
    final PointFloat2d mBottomRight;
    final PointFloat2d mBottomLeft;

    /**
     * Nothing is checked, so passing the points in a different order silently labels the corners
     * wrongly.
     */
    public Quad(PointFloat2d mTopLeft, PointFloat2d mTopRight, PointFloat2d mBottomRight, PointFloat2d mBottomLeft) {
        this.mTopLeft = mTopLeft;
        this.mTopRight = mTopRight;
        this.mBottomRight = mBottomRight;
        this.mBottomLeft = mBottomLeft;
    }

    public PointFloat2d getBottomLeft() {
        return mBottomLeft;
    }

    public PointFloat2d getBottomRight() {
        return mBottomRight;
    }

    public PointFloat2d getTopLeft() {
        return mTopLeft;
    }

    public PointFloat2d getTopRight() {
        return mTopRight;
    }

    @Override
    public String toString() {
        return "Quad{mTopLeft=" + mTopLeft + ",mTopRight=" + mTopRight + ",mBottomRight=" + mBottomRight
                + ",mBottomLeft=" + mBottomLeft + "}";
    }
}
