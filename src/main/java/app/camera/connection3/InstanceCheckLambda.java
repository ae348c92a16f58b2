/*
 * Reports whether a connection state is Connected, shaped as a two-argument suspend lambda. invoke
 * builds a fresh copy through create, which stores the state in value, then runs invokeSuspend on
 * that copy, so the instance invoke is called on is never changed.
 */
package app.camera.connection3;

import app.camera.status.ActiveConnection;
import app.camera.status.Connected;
import app.util2.ExceptionsKt;
import de.Unit;
import ie.Continuation;
import coroutine.CoroutineSingletons;
import ke.SuspendLambda;
import se.Function2;

public final class InstanceCheckLambda extends SuspendLambda implements Function2 {
    // Suspend lambda that tells whether the given connection state is Connected
    public InstanceCheckLambda( int i, Continuation continuation) {
        super(i, continuation);
    }
    /**
     * Set only by create; invokeSuspend reads it as an ActiveConnection.
     */
    public Object value;

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        InstanceCheckLambda lambda = new InstanceCheckLambda( 2, continuation);
        lambda.value = obj;
        return lambda;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((InstanceCheckLambda) this.create((ActiveConnection) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons singleton = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failure passed in as the resume value is rethrown before any check is made.
        ExceptionsKt.throwOnFailure(obj);
        // Returns a boxed Boolean at once and never returns the suspended marker.
        return (ActiveConnection) this.value instanceof Connected;
    }
}
