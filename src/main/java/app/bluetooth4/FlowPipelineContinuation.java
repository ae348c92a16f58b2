/*
 * On resume, stores the incoming value, sets the top bit of label and re-enters disconnect with
 * null and itself. A suspended marker passes straight back; any other value comes back wrapped in
 * a Result, so callers must unwrap it.
 */
package app.bluetooth4;

import coroutine.CoroutineSingletons;

import de.Result;

import ke.ContinuationImpl;

/**
 * Continuation frame for BluetoothCameraRepository.disconnect.
 */
public final class FlowPipelineContinuation extends ContinuationImpl {
    public BluetoothCameraRepository stage;
    public final BluetoothCameraRepository processor;
    public Object result;
    public int label;

    public FlowPipelineContinuation(BluetoothCameraRepository bluetoothConnector2, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.processor = bluetoothConnector2;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The OR leaves the lower bits of label as they were.
        this.label |= Integer.MIN_VALUE;
        Object objDisconnect = this.processor.disconnect(null, this);
        return objDisconnect == CoroutineSingletons.COROUTINE_SUSPENDED ? objDisconnect : new Result(objDisconnect);
    }
}
