package usage;

import Pf.z_2;

import T6.w0_2;

import de.x_2;

import app.ui.main.PermissionUpdateAction;

public final class LoadUsageSettingsJob extends ke.i_2 implements se.n_2 {
    public final UsageReportsViewModel viewModel;

    public LoadUsageSettingsJob(UsageReportsViewModel viewModel, ie.c_2 completion) {
        super(2, completion);
        this.viewModel = viewModel;
    }

    @Override
    public final ie.c_2 create(Object obj, ie.c_2 completion) {
        return new LoadUsageSettingsJob(this.viewModel, completion);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ie.c_2 completion = (ie.c_2) obj2;
        LoadUsageSettingsJob loadJob = (LoadUsageSettingsJob) create((z_2) obj, completion);
        x_2 unit = x_2.a;
        loadJob.invokeSuspend(unit);
        // Runs the body at once and returns unit; the body has no suspension point.
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        je.a_2 coroutineSuspended = je.a_2.COROUTINE_SUSPENDED;
        w0_2.e(obj);
        UsageReportsViewModel viewModel = this.viewModel;
        boolean isAppUsageTrackingEnabled = viewModel.preferences.isAppUsageTrackingEnabled();
        // Read straight from sharedPreferences under camera_usage_tracking; false when the key is
        // unset.
        boolean isCameraTrackingEnabled = viewModel.preferences.sharedPreferences.getBoolean("camera_usage_tracking", false);
        // Both flags go into one update object, tagged 1.
        viewModel.updateState(new PermissionUpdateAction(1, isAppUsageTrackingEnabled, isCameraTrackingEnabled));
        return x_2.a;
    }
}
