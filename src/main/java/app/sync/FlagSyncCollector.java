/*
 * Coroutine body that copies the current Boolean of an AnimatedState into an
 * AuthorizationRequest's enabled field. invoke builds a fresh instance bound to the given
 * continuation through create, runs its invokeSuspend with Unit and returns Unit without
 * suspending. The request and state are shared by reference among every instance create makes, so
 * each run writes the latest state value into the same request.
 */
package app.sync;

import base.Unit;

import continuation.Continuation;

import coroutines.CoroutineScope;

import functions.Definition;

import coroutine.CoroutineSingletons;

import lambdas.SuspendFunction;

import app.util2.ExceptionsKt;

import state.AnimatedState;

public final class FlagSyncCollector extends SuspendFunction implements Definition {
    public final AnimatedState state;
    public final AuthorizationRequest request;

    public FlagSyncCollector(AuthorizationRequest authorizationRequest, AnimatedState animatedState, Continuation continuation) {
        super(2, continuation);
        this.request = authorizationRequest;
        this.state = animatedState;
    }

    @Override // functions.Definition
    public final Object invoke(Object scope, Object continuation) {
        FlagSyncCollector flagSyncCollector = (FlagSyncCollector) create((CoroutineScope) scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        flagSyncCollector.invokeSuspend(unit);
        return unit;
    }

    @Override // lambdas.SuspendFunction
    public final Continuation create(Object value, Continuation continuation) {
        return new FlagSyncCollector(this.request, this.state, continuation);
    }

    @Override // lambdas.SuspendFunction
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ExceptionsKt.throwOnFailure(obj);
        // The state value must be a non-null Boolean; anything else fails on the cast or the
        // unboxing.
        this.request.enabled = ((Boolean) this.state.getValue()).booleanValue();
        return Unit.INSTANCE;
    }
}
