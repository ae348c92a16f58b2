/*
 * Shows two toggles for usage sharing and mirrors the view model's state into them. Clicks on both
 * toggles and on the toolbar's navigation button go to UsageReportsClickListener instances, each
 * built with this fragment and its own integer tag. Inside repeatOnViewLifecycle, onStart is
 * called on the view model before its state is collected, so it is called again each time that
 * block runs.
 */
package com.evrerex.oneleicaapp.settings.usageReports

import Ob.FragmentUsageReportsBinding
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.util2.WindowInsetsHelper
import com.evrerex.oneleicaapp.R
import lifecycle.repeatOnViewLifecycle
import org.koin.androidx.viewmodel.ext.android.viewModel
import usage.UsageReportsClickListener
import usage.UsageReportsUiState
import usage.UsageReportsViewModel
import util.viewBinding

class UsageReportsFragment : Fragment(R.layout.fragment_usage_reports) {

    private val viewBinding: FragmentUsageReportsBinding by viewBinding(FragmentUsageReportsBinding::bind)

    @JvmField
    val viewModelDelegate: Lazy<UsageReportsViewModel> = viewModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        WindowInsetsHelper.applySystemBarPadding(view)
        viewBinding.let {
            it.primaryAction.setOnClickListener(UsageReportsClickListener(this, 0))
            it.secondaryAction.setOnClickListener(UsageReportsClickListener(this, 1))
            it.toolbar.setNavigationOnClickListener(UsageReportsClickListener(this, 2))
        }
        // Camera usage can only be changed while app usage is shared.
        repeatOnViewLifecycle {
            viewModelDelegate.value.onStart()
            viewModelDelegate.value.state.collect { state ->
                state as UsageReportsUiState
                viewBinding.primaryAction.isChecked = state.isAppTrackingEnabled
                viewBinding.secondaryAction.isChecked = state.isCameraTrackingEnabled
                viewBinding.secondaryAction.isEnabled = state.isAppTrackingEnabled
            }
        }
    }
}
