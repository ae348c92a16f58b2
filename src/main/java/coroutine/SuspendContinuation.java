package coroutine;

import app.util2.ExceptionsKt;

import coroutines.Continuation;

import coroutineimpl.SimpleContinuation;

public final class SuspendContinuation extends SimpleContinuation {
    public SuspendContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ExceptionsKt.throwOnFailure(result);
        return result;
    }
}
