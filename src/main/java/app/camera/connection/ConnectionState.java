package app.camera.connection;

/**
 * Read-only view of a camera link: reachability, pairing, session and camera.
 */
public interface ConnectionState {
    boolean isOnline();

    id.CameraConnectionState getSession();

    boolean isPaired();

    ConnectedCamera getCamera();
}
