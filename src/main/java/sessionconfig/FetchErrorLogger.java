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

    public Object p;

    /**
     * The arity passed here is stored by SuspendLambda; create always passes 2, matching
     * Function2.
     */
    public FetchErrorLogger(int n, Continuation continuation) {
        super(n, continuation);
    }

    @Override
    public final Continuation create(Object p, Continuation continuation) {
        FetchErrorLogger c = new FetchErrorLogger(2, continuation);
        c.p = p;
        return c;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // A fresh instance is made per call, so concurrent calls never share p. A non-String p1
        // throws ClassCastException.
        return ((FetchErrorLogger) create((String) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSIS = CoroutineSingletons.COROUTINE_SUSPENDED;

        // If resumed with a failure, this rethrows, so nothing gets logged.
        ResultKt.throwOnFailure(result);
        Log.e("SessionConfigFetcher", "Error failing to fetch the remote configs: " + ((String) p));

        return Unit.INSTANCE;
    }
}
