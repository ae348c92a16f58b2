/*
 * A suspend lambda whose body finishes in one step and never suspends. create binds a fresh copy
 * to a new continuation, and invoke runs that copy through invokeSuspend. invokeSuspend reads the
 * view model's current state once, writes both switches to preferences, then syncs the user id.
 */
package usage;

import kotlin.ResultKt;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

/**
 * Stores both usage report switches as the state now holds them, then brings the crash reports'
 * user id in line with the app usage consent.
 */
public final class SaveJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final UsageReportsViewModel viewModel;

    public SaveJob(UsageReportsViewModel viewModel, Continuation completion) {
        // Arity 2 matches Function2, which takes the scope and the continuation.
        super(2, completion);
        this.viewModel = viewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        return new SaveJob(this.viewModel, completion);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((SaveJob) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // If the coroutine is resumed with a failed result, that failure is rethrown here before
        // any work runs.
        ResultKt.throwOnFailure(obj);
        // The value is read once, so both preferences come from the same snapshot of the state.
        UsageReportsUiState state = (UsageReportsUiState) viewModel.getState().getValue();
        viewModel.preferences.setAppUsageTrackingEnabled(state.isAppTrackingEnabled);
        viewModel.preferences.setCameraUsageTrackingEnabled(state.isCameraTrackingEnabled);
        // This runs only after both writes, so it follows the app usage consent that was just
        // stored.
        viewModel.settings.syncUserId();
        return Unit.INSTANCE;
    }
}
