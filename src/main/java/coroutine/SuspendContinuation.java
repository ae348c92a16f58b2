/*
 * Continuation for restricted suspension that, when resumed, rethrows a failed result or returns a
 * successful value unchanged.
 */
package coroutine;

import kotlin.ResultKt;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl;

public final class SuspendContinuation extends RestrictedContinuationImpl {
    public SuspendContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        return result;
    }
}
