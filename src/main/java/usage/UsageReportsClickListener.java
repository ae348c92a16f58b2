package usage;

import Pf.B_2;

import Pf.K_2;

import T6.Z5_2;

import android.view.View;

import androidx.lifecycle.Z_2;

import updates.StateUpdate;

import ye.x_2;

public final class UsageReportsClickListener implements View.OnClickListener {
    public final int action;
    public final com.evrerex.oneleicaapp.settings.usageReports.UsageReportsFragment fragment;

    public UsageReportsClickListener(com.evrerex.oneleicaapp.settings.usageReports.UsageReportsFragment usageReportsFragment, int i) {
        this.action = i;
        this.fragment = usageReportsFragment;
    }

    @Override
    public final void onClick(View view) {
        com.evrerex.oneleicaapp.settings.usageReports.UsageReportsFragment usageReportsFragment = this.fragment;
        // Actions 0 and 1 differ only in the StateUpdate code, 15 and 14; any other value leaves
        // the view model alone.
        switch (this.action) {
            case 0:
                x_2[] properties = com.evrerex.oneleicaapp.settings.usageReports.UsageReportsFragment.delegatedProperties;
                // The view model is looked up through the fragment's delegate on every click, not
                // held by this listener.
                UsageReportsViewModel viewModel = (UsageReportsViewModel) ((de.f_2) usageReportsFragment.viewModelDelegate).getValue();
                // The state update is made before SaveJob is even constructed.
                viewModel.updateState(new StateUpdate(15));
                B_2.A(Z_2.j(viewModel), K_2.a, null, new SaveJob(viewModel, null), 2);
                return;
            case 1:
                x_2[] properties2 = com.evrerex.oneleicaapp.settings.usageReports.UsageReportsFragment.delegatedProperties;
                UsageReportsViewModel viewModel2 = (UsageReportsViewModel) ((de.f_2) usageReportsFragment.viewModelDelegate).getValue();
                viewModel2.updateState(new StateUpdate(14));
                B_2.A(Z_2.j(viewModel2), K_2.a, null, new SaveJob(viewModel2, null), 2);
                return;
            default:
                x_2[] properties3 = com.evrerex.oneleicaapp.settings.usageReports.UsageReportsFragment.delegatedProperties;
                Z5_2.b(usageReportsFragment).o();
                return;
        }
    }
}
