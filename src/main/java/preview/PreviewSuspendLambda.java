/*
 * Suspend lambda that takes a page index and asks the owning PrintViewModel to update its state
 * with a MemoriesPageLambda built from that index. invoke makes a fresh copy through create, so
 * each call carries its own index, and then runs the copy at once.
 */
package preview;

import continuations.SuspendFunction;

import core.Unit;

import coroutines.Continuation;

import functions.Definition;

import coroutine.CoroutineSingletons;

import memories.MemoriesPageLambda;

import app.util2.ExceptionsKt;

import app.lifecycle2.StateViewModel;

public final class PreviewSuspendLambda extends SuspendFunction implements Definition {
    public final PrintViewModel owner;
    public int index;

    public PreviewSuspendLambda(PrintViewModel owner, Continuation continuation) {
        super(2, continuation);
        this.owner = owner;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        PreviewSuspendLambda lambda = new PreviewSuspendLambda(owner, continuation);
        int intValue = ((Number) obj).intValue();
        lambda.index = intValue;
        return lambda;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        int intValue = ((Number) p1).intValue();
        PreviewSuspendLambda lambda = (PreviewSuspendLambda) create(Integer.valueOf(intValue), (Continuation) p2);
        Unit unit = Unit.INSTANCE;
        // The body never suspends, so its result is dropped and Unit is returned.
        lambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object p1) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // p1 goes through throwOnFailure before the state update, so a throw there leaves the
        // state unchanged.
        ExceptionsKt.throwOnFailure(p1);
        int index = this.index;
        StateViewModel viewModel = owner;
        viewModel.updateState(new MemoriesPageLambda(index, 1, viewModel));
        return Unit.INSTANCE;
    }
}
