/*
 * Click handler for the usage reports screen, with action fixed at construction. Actions 0 and 1
 * apply StateUpdate(15) or StateUpdate(14) to the view model and then launch a SaveJob; any other
 * value navigates back. The view model is fetched from the fragment's delegate on each click.
 */
package usage;

import android.view.View;

import androidx.lifecycle.ViewModelKt;

import androidx.navigation.fragment.FragmentKt;

import kotlinx.coroutines.BuildersKt;

import kotlinx.coroutines.CoroutineStart;

import kotlinx.coroutines.Dispatchers;

import updates.StateUpdate;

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
        switch (this.action) {
            case 0:
                UsageReportsViewModel viewModel = usageReportsFragment.viewModelDelegate.getValue();
                viewModel.updateState(new StateUpdate(15));
                // SaveJob is launched on Dispatchers.IO only after updateState has returned. It
                // runs in viewModelScope, so it is cancelled if the view model is cleared.
                BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), Dispatchers.getIO(), CoroutineStart.DEFAULT, new SaveJob(viewModel, null));
                return;
            case 1:
                UsageReportsViewModel viewModel2 = usageReportsFragment.viewModelDelegate.getValue();
                viewModel2.updateState(new StateUpdate(14));
                BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel2), Dispatchers.getIO(), CoroutineStart.DEFAULT, new SaveJob(viewModel2, null));
                return;
            default:
                // No state change or save happens on this path.
                FragmentKt.findNavController(usageReportsFragment).popBackStack();
                return;
        }
    }
}
