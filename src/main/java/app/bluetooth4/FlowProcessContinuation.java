/*
 * On resume, records the incoming value, sets the top bit of label and calls discoverDevice again
 * with null and this frame. The suspended marker is returned as is; any other outcome is wrapped
 * in a Result before it goes back.
 */
package app.bluetooth4;

import coroutine.CoroutineSingletons;

import de.Result;

import ke.ContinuationImpl;

/**
 * Continuation frame for BluetoothCameraRepository.discoverDevice.
 */
public final class FlowProcessContinuation extends ContinuationImpl {
    public final BluetoothCameraRepository source;
    public Object result;
    public int label;

    public FlowProcessContinuation(BluetoothCameraRepository bluetoothConnector2, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.source = bluetoothConnector2;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Only the top bit changes; the lower bits stay intact.
        this.label |= Integer.MIN_VALUE;
        Object objDiscoverDevice = this.source.discoverDevice(null, this);
        return objDiscoverDevice == CoroutineSingletons.COROUTINE_SUSPENDED ? objDiscoverDevice : new Result(objDiscoverDevice);
    }
}
