/*
 * Continuation for LookDeleter.findConnectedCamera. Each resume stores the value, sets the sign
 * bit of label and calls findConnectedCamera with this continuation. It returns
 * COROUTINE_SUSPENDED unchanged and wraps anything else in a FailureResult.
 */
package app.camera.feature;

import coroutine.CoroutineSingletons;
import results.FailureResult;
import continuations.ContinuationBase;

public final class PipelineContinuation extends ContinuationBase {
    public LookDeleter L$0;
    public int label;
    public Object result;
    public final LookDeleter this$0;

    public PipelineContinuation(LookDeleter lookDeleter, ContinuationBase continuationBase) {
        super(continuationBase);
        this.this$0 = lookDeleter;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object findConnectedCamera = this.this$0.findConnectedCamera(this);
        return findConnectedCamera == CoroutineSingletons.COROUTINE_SUSPENDED ? findConnectedCamera : new FailureResult(findConnectedCamera);
    }
}
