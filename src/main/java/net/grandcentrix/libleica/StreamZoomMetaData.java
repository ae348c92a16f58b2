/*
 * Carries one immutable zoom description for the live view: an integer zoom level, the outer
 * live-view width and height, and the top-left and bottom-right corner points of the zoomed area.
 */
package net.grandcentrix.libleica;

public final class StreamZoomMetaData {
    final int mLiveViewOuterHeight;
    final int mLiveViewOuterWidth;
    final Point2d mLiveViewZoomBottomRight;
    final Point2d mLiveViewZoomTopLeft;
    final int mZoomLevel;

    /**
     * The argument order (level, width, height, top-left, bottom-right) differs from the field
     * declaration order, so callers must follow this signature rather than the field list. The
     * class defines no equals or hashCode.
     */
    public StreamZoomMetaData(int zoomLevel,int liveViewOuterWidth,int liveViewOuterHeight,Point2d liveViewZoomTopLeft,Point2d liveViewZoomBottomRight) {
        this.mZoomLevel=zoomLevel;
        this.mLiveViewOuterWidth=liveViewOuterWidth;
        this.mLiveViewOuterHeight=liveViewOuterHeight;
        this.mLiveViewZoomTopLeft=liveViewZoomTopLeft;
        this.mLiveViewZoomBottomRight=liveViewZoomBottomRight;
    }

    public int getLiveViewOuterHeight() {
        return mLiveViewOuterHeight;
    }

    public int getLiveViewOuterWidth() {
        return mLiveViewOuterWidth;
    }

    public Point2d getLiveViewZoomBottomRight() {
        return mLiveViewZoomBottomRight;
    }

    public Point2d getLiveViewZoomTopLeft() {
        return mLiveViewZoomTopLeft;
    }

    public int getZoomLevel() {
        return mZoomLevel;
    }

    public String toString() {
        return "StreamZoomMetaData{mZoomLevel=" + this.mZoomLevel + ",mLiveViewOuterWidth=" + this.mLiveViewOuterWidth + ",mLiveViewOuterHeight=" + this.mLiveViewOuterHeight + ",mLiveViewZoomTopLeft=" + this.mLiveViewZoomTopLeft + ",mLiveViewZoomBottomRight=" + this.mLiveViewZoomBottomRight + "}";
    }
}
