package coroutine;

import app.util2.ExceptionsKt;

import coroutines.Continuation;
import coroutines.CoroutineContext;

import coroutineimpl.ContinuationBase;

public final class SuspendContextContinuation extends ContinuationBase {
    public SuspendContextContinuation(Continuation completion, CoroutineContext coroutineContext) {
        super(completion, coroutineContext);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ExceptionsKt.throwOnFailure(result);
        return result;
    }
}
