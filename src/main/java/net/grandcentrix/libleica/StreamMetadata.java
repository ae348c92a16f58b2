/*
 * Carries the details that accompany a stream buffer passed to StreamListener.onStreamData:
 * exposure data, focus items with their regions, the zoom frame and optical zoom info. It defines
 * no equals or hashCode, so two instances with the same contents are still unequal. The getters
 * return the stored objects, including the focus item list, without copying.
 */
package net.grandcentrix.libleica;

import java.util.ArrayList;

/**
 * StreamMetadata.  We return not only the stream but also appropriate
 * information needed for iterating through the video stream, e.g., the exposure.
 *
 */
public final class StreamMetadata {
    /*package*/ final LiveExposureData mExposure;

    /*package*/ final ArrayList<StreamFocusItem> mFocusItems;

    /*package*/ final Rect mZoomFrame;

    /*package*/ final OpticalZoomInfo mOpticalZoomInfo;

    public StreamMetadata(
            LiveExposureData mExposure,
            ArrayList<StreamFocusItem> mFocusItems,
            Rect mZoomFrame,
            OpticalZoomInfo mOpticalZoomInfo) {
        this.mExposure = mExposure;
        this.mFocusItems = mFocusItems;
        this.mZoomFrame = mZoomFrame;
        this.mOpticalZoomInfo = mOpticalZoomInfo;
    }

    public LiveExposureData getExposure() {
        return mExposure;
    }

    public ArrayList<StreamFocusItem> getFocusItems() {
        return mFocusItems;
    }

    public OpticalZoomInfo getOpticalZoomInfo() {
        return mOpticalZoomInfo;
    }

    public Rect getZoomFrame() {
        return mZoomFrame;
    }

    @Override
    public String toString() {
        // Each part uses its own toString, and a null part prints as the text null.
        return "StreamMetadata{"
                + "mExposure=" + mExposure + ","
                + "mFocusItems=" + mFocusItems + ","
                + "mZoomFrame=" + mZoomFrame + ","
                + "mOpticalZoomInfo=" + mOpticalZoomInfo
        + "}";
    }
}
