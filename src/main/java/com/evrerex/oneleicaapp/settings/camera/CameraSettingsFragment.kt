package com.evrerex.oneleicaapp.settings.camera

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.navigation.fragment.findNavController
import app.camera.settings2.BaseCameraFragment
import app.camera.settings2.CameraSettingsViewModel
import navigation.SettingsNavigator
import org.koin.androidx.viewmodel.ext.android.viewModel
import ui.createComposeView

class CameraSettingsFragment : BaseCameraFragment()
{
    private val viewModel: CameraSettingsViewModel by viewModel()

    private var dialog: AlertDialog? = null

    private var navigator: SettingsNavigator? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
        = createComposeView {
            val state by viewModel.combinedState.collectAsState()
            CameraSettingsTabs(
                state = state,
                onBack = ::exitSettings,
                onBackWarningClicked = ::exitSettingsWithWarning,
                handleSettingClick = ::handleSettingClicked
            )
        }

    override fun onStop()
    {
        // The dialog is dismissed on stop so it never outlives the visible fragment.
        dialog?.dismiss()

        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        // There may be no current back stack entry. In that case no returned setting is observed.
        val backStackEntry =
            this.findNavController().currentBackStackEntry
        val savedStateHandle =
            backStackEntry?.savedStateHandle
        if (savedStateHandle != null) {
            // A screen that returns writes the section it had open under this key, and observing
            // it reopens that section.
            savedStateHandle.getLiveData<Int>("previouslyOpenedSettings")
                .observe(viewLifecycleOwner) { previouslyOpenedSettings ->
                    viewModel.openSettings(previouslyOpenedSettings)
                    // The key is removed after handling. LiveData redelivers its last value to new
                    // observers, so leaving it would reopen the section again when the view is
                    // recreated.
                    savedStateHandle.remove<Int>("previouslyOpenedSettings")
                }
        }
    }
}
