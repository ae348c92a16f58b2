package sessionconfig;

import android.util.Log;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Logs a failure to fetch the remote configs.
 */
public final class FetchErrorLogger extends SuspendLambda implements Function2<Object, Object, Object> {

    public Object message;

    /**
     * n is the arity passed to SuspendLambda. create uses 2, which matches the two-argument
     * invoke.
     */
    public FetchErrorLogger(int n, Continuation continuation) {
        super(n, continuation);
    }

    @Override
    public final Continuation create(Object message, Continuation continuation) {
        // Copies only the message into the new instance. The given continuation becomes its
        // completion.
        FetchErrorLogger c = new FetchErrorLogger(2, continuation);
        c.message = message;
        return c;
    }

    @Override
    public final Object invoke(Object message, Object completion) {
        // A fresh instance is made per call, so concurrent calls never share message. A non-String message
        // throws ClassCastException.
        return ((FetchErrorLogger) create((String) message, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSIS = CoroutineSingletons.COROUTINE_SUSPENDED;

        // If the resumed result holds a failure, it is rethrown here and nothing is logged.
        ResultKt.throwOnFailure(result);
        // String concatenation prints a null message as the text null.
        Log.e("SessionConfigFetcher", "Error failing to fetch the remote configs: " + ((String) message));

        return Unit.INSTANCE;
    }
}
