package app.bluetooth4;

import coroutine.CoroutineSingletons;

import de.Result;

import ke.ContinuationImpl;

/**
 * Continuation frame for BluetoothConnector2.disconnect.
 */
public final class FlowPipelineContinuation extends ContinuationImpl {
    public BluetoothConnector2 stage;
    public final BluetoothConnector2 processor;
    public Object result;
    public int label;

    public FlowPipelineContinuation(BluetoothConnector2 bluetoothConnector2, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.processor = bluetoothConnector2;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object objDisconnect = this.processor.disconnect(null, this);
        // Only a finished value is wrapped in Result; the suspended marker is returned as is, so
        // the caller can tell them apart.
        return objDisconnect == CoroutineSingletons.COROUTINE_SUSPENDED ? objDisconnect : new Result(objDisconnect);
    }
}
