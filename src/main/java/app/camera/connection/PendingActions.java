/*
 * Mutable record of the active and pending flags plus the previous, current and next saved camera
 * connections.
 */
package app.camera.connection;

public final class PendingActions {
    public boolean active;
    public SavedCameraConnection current;
    public boolean pending;
    public SavedCameraConnection next;
    public SavedCameraConnection previous;
}
