/*
 * Hosts the looks picker in Compose and keeps its back handling in a static companion function.
 * The view model is fetched once through a lazy scoped to this fragment, so onCreateView and
 * handleBack share one instance. handleBack reads the current state from that same instance to
 * choose between leaving edit mode and opening the settings.
 */
package com.evrerex.oneleicaapp.settings.camera.leicaLooks

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import app.camera.settings2.BaseCameraFragment
import app.camera.util.LooksPickerScaffold
import app.compose.ComposeViews
import app.ui.actions.LeicaLooksSettingsViewModel
import app.ui.actions.ViewMode
import org.koin.androidx.viewmodel.ext.android.getViewModel

class LeicaLooksSettingsFragment : BaseCameraFragment() {

    @JvmField
    val viewModelLazy = lazy(LazyThreadSafetyMode.NONE) { getViewModel<LeicaLooksSettingsViewModel>(ownerProducer = { this }) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val viewModel = viewModelLazy.value
        return ComposeViews.createComposeView(this) {
            val uiState by viewModel.state.collectAsState()
            // Only the back callback goes through handleBack; the action, look and standard-look
            // callbacks go straight to the view model.
            LooksPickerScaffold(uiState, { handleBack(this) }, viewModel::onActionClicked, viewModel::onLookClicked) { viewModel.onStandardLookClicked() }
        }
    }

    companion object {
        // Leaves edit mode first; only outside of it the screen is left.
        @JvmStatic
        fun handleBack(leicaLooksSettingsFragment: LeicaLooksSettingsFragment) {
            val value = leicaLooksSettingsFragment.viewModelLazy.value
            val looksSettingsUiState = value.state.value
            if (looksSettingsUiState.viewMode == ViewMode.Edit) {
                value.updateState { it.copy(isActionEnabled = true, viewMode = ViewMode.Overview) }
            } else {
                leicaLooksSettingsFragment.openSettings()
            }
        }
    }
}
