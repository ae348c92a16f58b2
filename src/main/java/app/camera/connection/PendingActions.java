package app.camera.connection;

/**
 * Plain mutable holder without synchronization; concurrent use must be guarded by callers.
 */
public final class PendingActions {
    public boolean active;
    public CameraConnection2 current;
    public boolean pending;
    public CameraConnection2 next;
    public CameraConnection2 previous;
}
