/*
 * Resume frame that reruns ClassicBluetoothConnector.getDevices, passing itself, each time it is
 * resumed.
 */
package app.camera.connection;

public final class ReleaseContinuation extends ke.c_2 {
    public final ClassicBluetoothConnector connector;
    public Object result;
    public int label;

    public ReleaseContinuation(ClassicBluetoothConnector classicBluetoothConnector, ke.c_2 continuation) {
        super(continuation);
        this.connector = classicBluetoothConnector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label just before the rerun, which marks the call as a resume of
        // this frame.
        this.label |= Integer.MIN_VALUE;
        Object devices = this.connector.getDevices(this);
        // COROUTINE_SUSPENDED is passed up unchanged; any finished result is wrapped in de.k.
        if (devices == je.a_2.COROUTINE_SUSPENDED) {
            return devices;
        }
        return new de.k(devices);
    }
}
