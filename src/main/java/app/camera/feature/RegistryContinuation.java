/*
 * Continuation for LeicaLookSelector.getCameraLook, holding the selector in both this$0 and a
 * saved slot. Resuming re-enters getCameraLook with itself, and the suspended marker is forwarded
 * as is so the caller suspends too.
 */
package app.camera.feature;

import coroutine.CoroutineSingletons;
import results.FailureResult;
import continuations.ContinuationBase;

public final class RegistryContinuation extends ContinuationBase {
    public LeicaLookSelector L$0;
    public int label;
    public Object result;
    public final LeicaLookSelector this$0;

    public RegistryContinuation(LeicaLookSelector lookSelector2, ContinuationBase continuationBase) {
        super(continuationBase);
        this.this$0 = lookSelector2;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object objGetCameraLook = this.this$0.getCameraLook(this);
        return objGetCameraLook == CoroutineSingletons.COROUTINE_SUSPENDED ? objGetCameraLook : new FailureResult(objGetCameraLook);
    }
}
