/*
 * Continuation for LookTransferService.transferLook, with a LeicaLooksCamera slot and a String
 * slot besides the label and result. Resuming calls transferLook again, passing null for every
 * argument except this continuation.
 */
package app.camera.feature;

import app.camera2.LeicaLooksCamera;
import coroutine.CoroutineSingletons;
import results.FailureResult;
import continuations.ContinuationBase;

public final class FeatureLookupContinuation extends ContinuationBase {
    public LeicaLooksCamera L$0;
    public String L$1;
    public int label;
    public Object result;
    public final LookTransferService this$0;

    public FeatureLookupContinuation(LookTransferService lookTransferService, ContinuationBase continuationBase) {
        super(continuationBase);
        this.this$0 = lookTransferService;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label, the marker a Kotlin coroutine state machine reads to tell
        // that it is being resumed rather than started fresh.
        this.label |= Integer.MIN_VALUE;
        Object objTransferLook = this.this$0.transferLook(null, null, null, null, this);
        return objTransferLook == CoroutineSingletons.COROUTINE_SUSPENDED ? objTransferLook : new FailureResult(objTransferLook);
    }
}
