/*
 * Continuation for LooksViewModel.loadTransferredLooks that keeps a result, a label and extra
 * fields for the host method. On resume it stores the result, sets the sign bit of label and
 * re-enters the host, returning its raw result without wrapping.
 */
package app.camera.dispatch;

import app.camera2.LookBase;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoadLooksContinuation extends ContinuationImpl {
    public Object spilledValue;
    public LookBase look;
    public int spilledInt;
    public Object result;
    public int label;
    public final LooksViewModel host;

    public LoadLooksContinuation(LooksViewModel host, ContinuationImpl continuation) {
        super(continuation);
        this.host = host;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label = this.label | Integer.MIN_VALUE;
        return this.host.loadTransferredLooks(null, null, this);
    }
}
