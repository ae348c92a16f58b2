/*
 * Continuation with its own coroutine context; resuming it returns the result value unchanged.
 */
package coroutine;

import kotlin.ResultKt;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendContextContinuation extends ContinuationImpl {
    public SuspendContextContinuation(Continuation completion, CoroutineContext coroutineContext) {
        super(completion, coroutineContext);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failure result throws its exception here, so only success values are returned.
        ResultKt.throwOnFailure(result);
        return result;
    }
}
