/*
 * Resume frame that reruns the static ClassicBluetoothConnector.connect for its connector. It
 * returns that result directly, with no wrapping.
 */
package app.camera.connection;

import app.camera.status.ConnectedState;

public final class ResolveContinuation extends ke.c_2 {
    public final ClassicBluetoothConnector connector;
    /**
     * This class writes neither connection nor connectedState; they hold whatever other code
     * stored on this frame.
     */
    public SavedCameraConnection connection;
    public ConnectedState connectedState;
    public Object result;
    public int label;

    public ResolveContinuation(ClassicBluetoothConnector classicBluetoothConnector, ke.c_2 continuation) {
        super(continuation);
        this.connector = classicBluetoothConnector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks the rerun as a resume.
        this.label |= Integer.MIN_VALUE;
        return ClassicBluetoothConnector.connect(this.connector, null, this);
    }
}
