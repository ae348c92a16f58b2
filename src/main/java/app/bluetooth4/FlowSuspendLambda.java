/*
 * A three-argument suspend lambda with two bodies chosen by index, both acting on one shared
 * scope. invoke builds a new instance with the same scope, bound to the third argument as its
 * continuation, and runs it at once with Unit. The first two arguments are only cast and never
 * stored. Body 0 passes the scope and null to B_2.i; the other body passes the scope's d field to
 * B_2.k. Both return Unit.
 */
package app.bluetooth4;

import coroutine.CoroutineSingletons;

import app.util2.ExceptionsKt;

import Pf.B_2;

import Sf.FlowCollector;

import ie.Continuation;

import ke.SuspendLambda;

import se.Function3;

import de.Unit;

public final class FlowSuspendLambda extends SuspendLambda implements Function3 {
    // Selects which of the two lambda bodies this instance runs.
    public final int index;
    public final Uf.c_2 scope;

    public FlowSuspendLambda(Uf.c_2 scope, Continuation continuation, int i) {
        super(3, continuation);
        this.index = i;
        this.scope = scope;
    }

    @Override // se.Function3
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        switch (this.index) {
            case 0:
                FlowCollector flowCollector = (FlowCollector) obj;
                FlowSuspendLambda flowSuspendLambda =
                        new FlowSuspendLambda(
                                this.scope, (Continuation) obj3, 0);
                Unit unit = Unit.INSTANCE;
                flowSuspendLambda.invokeSuspend(unit);
                return unit;
            default:
                // The cast throws ClassCastException if the first argument is of another non-null
                // type; the value is not used after it.
                coroutine.selection.Y_2 gestureScope = (coroutine.selection.Y_2) obj;
                FlowSuspendLambda flowSuspendLambda2 =
                        new FlowSuspendLambda(
                                this.scope, (Continuation) obj3, 1);
                Unit unit2 = Unit.INSTANCE;
                flowSuspendLambda2.invokeSuspend(unit2);
                return unit2;
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Unit unit = Unit.INSTANCE;
        Uf.c_2 scope = this.scope;
        switch (this.index) {
            case 0:
                CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
                // Each body passes the resume value to throwOnFailure before touching the scope.
                ExceptionsKt.throwOnFailure(obj);
                B_2.i(scope, null);
                return unit;
            default:
                CoroutineSingletons coroutineSingletons2 = CoroutineSingletons.COROUTINE_SUSPENDED;
                ExceptionsKt.throwOnFailure(obj);
                B_2.k(
                        scope.d);
                return unit;
        }
    }
}
