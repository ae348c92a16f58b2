/*
 * Describes a camera setup by pairing availability, a capabilities factory and its pairing status.
 */
package app.camera.dispatch;

public interface CameraSupport {
    public abstract boolean isPairingAvailable();
    public abstract LazyFactory getCapabilities();
    public abstract PairingStatus getPairingState();
}
