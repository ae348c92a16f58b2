/*
 * Singleton CameraSupport for when no paired camera is supported. Pairing is never available,
 * capabilities come from UnsupportedCapabilities.INSTANCE, and the status is the static
 * NoPairedCameraSupported constant.
 */
package app.camera.dispatch;

public final class NoSupportedCameras implements CameraSupport {
    public static final NoSupportedCameras INSTANCE = new NoSupportedCameras();
    public static final PairingStatus pairingState = PairingStatus.NoPairedCameraSupported;

    @Override
    public final LazyFactory getCapabilities() {
        return UnsupportedCapabilities.INSTANCE;
    }

    @Override
    public final PairingStatus getPairingState() {
        return pairingState;
    }

    @Override
    public final boolean isPairingAvailable() {
        return false;
    }

    /**
     * Equality is by type alone and hashCode is a fixed constant, so every NoSupportedCameras
     * instance is interchangeable with INSTANCE.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NoSupportedCameras)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return -141918928;
    }

    @Override
    public final String toString() {
        return "NoSupportedCameras";
    }
}
