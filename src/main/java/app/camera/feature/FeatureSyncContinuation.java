/*
 * Continuation for LeicaLookSelector.selectLook, with slots for a LookBase, the selector and a
 * CameraModel2 besides label and result. invokeSuspend stores the resume value, marks the label
 * and calls selectLook with a null look and itself.
 */
package app.camera.feature;

import app.camera.settings3.CameraModel2;
import app.camera2.LookBase;
import coroutine.CoroutineSingletons;
import results.FailureResult;
import continuations.ContinuationBase;

public final class FeatureSyncContinuation extends ContinuationBase {
    public LookBase L$0;
    public LeicaLookSelector L$1;
    public CameraModel2 L$2;
    public int label;
    public Object result;
    public final LeicaLookSelector this$0;

    public FeatureSyncContinuation(LeicaLookSelector lookSelector2, ContinuationBase continuationBase) {
        super(continuationBase);
        this.this$0 = lookSelector2;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object objSelectLook = this.this$0.selectLook(null, this);
        return objSelectLook == CoroutineSingletons.COROUTINE_SUSPENDED ? objSelectLook : new FailureResult(objSelectLook);
    }
}
