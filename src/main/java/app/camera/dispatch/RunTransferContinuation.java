/*
 * Continuation for LooksViewModel.runTransfer. On resume it stores the result, sets the sign bit
 * of label and re-enters runTransfer with null arguments and itself.
 */
package app.camera.dispatch;

import kotlin.Result;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RunTransferContinuation extends ContinuationImpl {
    public final LooksViewModel host;
    public Object result;

    public int label;

    public RunTransferContinuation(LooksViewModel host, ContinuationImpl continuation) {
        super(continuation);
        this.host = host;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label = this.label | Integer.MIN_VALUE;
        obj = this.host.runTransfer(null, null, null, this);
        // The suspension marker passes through unchanged, and any other value is wrapped in
        // kotlin.Result, unlike the other continuations here, which return the raw value.
        if (obj == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return obj;
        }
        return new Result(obj);
    }
}
