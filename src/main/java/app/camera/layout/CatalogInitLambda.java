/*
 * Suspend lambda that, when run in a coroutine scope, pushes a state update on the catalog view
 * model built from ControlDispatcher(11, viewModel). The body completes without suspending.
 */
package app.camera.layout;

import coroutine.CoroutineSingletons;

import coroutines.CoroutineScope;

import suspending.SuspendFunction;

import continuation.Continuation;

import functions.Function2;

import core.Unit;

import app.util2.ExceptionsKt;

import net.grandcentrix.leicasdk.internal.control.ControlDispatcher;

public final class CatalogInitLambda extends SuspendFunction implements Function2 {
    public final LeicaLooksCatalogViewModel viewModel;

    public CatalogInitLambda(LeicaLooksCatalogViewModel leicaLooksCatalogViewModel, Continuation continuation) {
        super(2, continuation);
        this.viewModel = leicaLooksCatalogViewModel;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // Each start gets a fresh instance bound to the same view model and the caller's
        // completion, so separate runs share no coroutine state.
        return new CatalogInitLambda(this.viewModel, completion);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // invoke creates a fresh instance and runs its body immediately with Unit; the body's
        // return value is dropped.
        CatalogInitLambda lambda = (CatalogInitLambda) create((CoroutineScope) scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        lambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        CoroutineSingletons coroutineSingletons;
        coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // If the coroutine resumed with a failure, it is rethrown here before any state is
        // touched.
        ExceptionsKt.throwOnFailure(value);
        LeicaLooksCatalogViewModel leicaLooksCatalogViewModel = this.viewModel;
        leicaLooksCatalogViewModel.updateState(new ControlDispatcher(11, this.viewModel));
        return Unit.INSTANCE;
    }
}
