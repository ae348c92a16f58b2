/*
 * Continuation for LookSelector.selectStandardLook, with slots for the selector and a
 * CameraModel2. On resume it records the incoming value in result, flags label and re-enters
 * selectStandardLook. A suspended marker passes straight through, and any other value is returned
 * wrapped in a FailureResult.
 */
package app.camera.feature;

import app.camera.settings3.CameraModel2;
import coroutine.CoroutineSingletons;
import results.FailureResult;
import continuations.ContinuationBase;

public final class ModelContinuation extends ContinuationBase {
    public LookSelector L$0;
    public CameraModel2 L$1;
    public int label;
    public Object result;
    public final LookSelector this$0;

    public ModelContinuation(LookSelector lookSelector, ContinuationBase continuationBase) {
        super(continuationBase);
        this.this$0 = lookSelector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object objSelectStandardLook = this.this$0.selectStandardLook(this);
        return objSelectStandardLook == CoroutineSingletons.COROUTINE_SUSPENDED ? objSelectStandardLook : new FailureResult(objSelectStandardLook);
    }
}
