/*
 * Reads both usage-tracking flags from TrackingSettings and replaces the view model's UI state
 * with them. UsageReportsViewModel launches it on Dispatchers.IO from its constructor, so
 * observers first see the (false, false) initial state and then the stored flags. invoke builds a
 * fresh job through create and runs invokeSuspend once, and the body never suspends.
 */
package usage;

import kotlin.ResultKt;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class LoadUsageSettingsJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final UsageReportsViewModel viewModel;

    public LoadUsageSettingsJob(UsageReportsViewModel viewModel, Continuation completion) {
        super(2, completion);
        this.viewModel = viewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation completion) {
        return new LoadUsageSettingsJob(this.viewModel, completion);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        Continuation completion = (Continuation) continuation;
        LoadUsageSettingsJob loadJob = (LoadUsageSettingsJob) create((CoroutineScope) scope, completion);
        Unit unit = Unit.INSTANCE;
        loadJob.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if resumed with a failed Result; a success value is not used.
        ResultKt.throwOnFailure(obj);
        UsageReportsViewModel viewModel = this.viewModel;
        boolean isAppUsageTrackingEnabled = viewModel.preferences.isAppUsageTrackingEnabled();
        // Read through the inner preferences object rather than a TrackingSettings method; a
        // missing key yields false.
        boolean isCameraTrackingEnabled = viewModel.preferences.preferences.getBoolean("camera_usage_tracking", false);
        // Both flags replace the state.
        viewModel.updateState(state -> new UsageReportsUiState(isAppUsageTrackingEnabled, isCameraTrackingEnabled));
        return Unit.INSTANCE;
    }
}
