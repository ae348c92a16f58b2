/*
 * Pairs a Camera with the lowest and highest firmware strings it is supported for, set once in the
 * constructor and read back through getters. Nothing here parses or compares the two bounds, and
 * with no equals or hashCode override, two instances match only by identity.
 */
package net.grandcentrix.libleica;

public final class SupportedCamera {
    /*package*/ final Camera mCamera;
    /**
     * minimum supported firmware version
     */
    /*package*/ final String mMinFirmware;
    /**
     * maximum supported firmware version
     */
    /*package*/ final String mMaxFirmware;

    public SupportedCamera(
        Camera camera,
        String minFirmware,
        String maxFirmware) {
        this.mCamera = camera;
        this.mMinFirmware = minFirmware;
        this.mMaxFirmware = maxFirmware;
    }

    public Camera getCamera() {
        return mCamera;
    }

    public String getMaxFirmware() {
        return mMaxFirmware;
    }

    public String getMinFirmware() {
        return mMinFirmware;
    }

    @Override
    public String toString() {
        return "SupportedCamera{"
                + "mCamera=" + mCamera + ","
                + "mMinFirmware=" + mMinFirmware + ","
                + "mMaxFirmware=" + mMaxFirmware
                + "}";
    }
}
