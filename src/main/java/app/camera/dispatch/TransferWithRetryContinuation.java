/*
 * Continuation for LooksViewModel.transferWithRetry, with slots for a value and a LookBase. On
 * resume it stores the result, sets the sign bit of label and re-enters transferWithRetry,
 * returning its result unwrapped.
 */
package app.camera.dispatch;

import app.camera2.LookBase;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class TransferWithRetryContinuation extends ContinuationImpl {
    public Object spilledValue;
    public LookBase look;
    public Object result;
    public int label;
    public final LooksViewModel host;

    public TransferWithRetryContinuation(LooksViewModel host, ContinuationImpl continuation) {
        super(continuation);
        this.host = host;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label = this.label | Integer.MIN_VALUE;
        return this.host.transferWithRetry(null, null, this);
    }
}
