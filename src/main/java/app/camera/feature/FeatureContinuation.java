/*
 * Continuation for LookSelector.findConnectedCamera. It keeps the owner selector, a saved selector
 * slot, a label and the last result. On resume it re-enters findConnectedCamera with itself, so
 * that call can carry on from its saved state.
 */
package app.camera.feature;

import coroutine.CoroutineSingletons;
import results.FailureResult;
import continuations.ContinuationBase;

public final class FeatureContinuation extends ContinuationBase {
    public LookSelector L$0;
    public int label;
    public Object result;
    public final LookSelector owner;

    public FeatureContinuation(LookSelector lookSelector, ContinuationBase continuationBase) {
        super(continuationBase);
        this.owner = lookSelector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        Object objFindConnectedCamera = this.owner.findConnectedCamera(this);
        return objFindConnectedCamera == CoroutineSingletons.COROUTINE_SUSPENDED ? objFindConnectedCamera : new FailureResult(objFindConnectedCamera);
    }
}
