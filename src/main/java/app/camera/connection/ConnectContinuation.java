/*
 * Resume frame that reruns ClassicBluetoothConnector.connectCamera with itself. It returns
 * whatever that call gives, suspension marker included, without wrapping it.
 */
package app.camera.connection;

public final class ConnectContinuation extends ke.c_2 {
    public final ClassicBluetoothConnector connector;
    /**
     * This class never writes the field, so it holds whatever other code stored on this frame.
     */
    public SavedCameraConnection connection;
    public Object result;
    public int label;

    public ConnectContinuation(ClassicBluetoothConnector classicBluetoothConnector, ke.c_2 continuation) {
        super(continuation);
        this.connector = classicBluetoothConnector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks the rerun as a resume.
        this.label |= Integer.MIN_VALUE;
        return this.connector.connectCamera(null, this);
    }
}
