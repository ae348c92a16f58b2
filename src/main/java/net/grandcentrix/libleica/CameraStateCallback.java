package net.grandcentrix.libleica;

/** CameraStateCallback.java
 * A callback which receives updates on changes in the camera's state.
 */
public abstract class CameraStateCallback {
    /**
     * Receive updates on changes to camera state.
     * @param state Current camera state data.
     */
    public abstract void onUpdate(CameraState state);
}
