package com.evrerex.oneleicaapp.settings.camera

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import com.evrerex.oneleicaapp.R
import android.widget.Toast
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import app.camera.picker.SettingValueAdapter
import app.camera.settings2.BaseCameraFragment
import app.camera.settings2.CameraDisconnectedEvent
import app.camera.settings2.CameraSettingCategory
import app.camera.settings2.CameraSettingEntry
import app.camera.settings2.CameraSettingAction
import app.camera.settings2.CameraSettingsCallbacks
import app.camera.settings2.CameraSettingsViewModel
import app.camera.settings2.OpenContentAuthenticity
import app.camera.settings2.OpenFormatStorage
import app.camera.settings2.OpenLeicaLooks
import app.camera.settings2.OpenObvaRen
import app.camera.settings2.SettingChangeFailedEvent
import app.camera.settings2.showSettingDialog
import app.compose.ComposeViews.createComposeView
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

class CameraSettingsFragment : BaseCameraFragment()
{
    internal val viewModel: CameraSettingsViewModel by viewModel()

    internal var dialog: AlertDialog? = null

    /** The open value dialog's adapter, refreshed with each state. */
    internal var factory: SettingValueAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
        = createComposeView(this) {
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
        // The value dialog follows the state; the view model's one-shot events open screens or tell.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { viewModel.combinedState.collect { showSettingDialog(viewModel.combinedState) } }
                viewModel.screenEvents.collect { event ->
                    when (event) {
                        OpenContentAuthenticity -> findNavController().navigate(R.id.contentCredentialsFragment)
                        OpenLeicaLooks -> findNavController().navigate(R.id.leicaLooksSettingsFragment)
                        OpenFormatStorage -> findNavController().navigate(R.id.formatStorageFragment)
                        OpenObvaRen -> findNavController().navigate(R.id.obvaRenSettingFragment)
                        is SettingChangeFailedEvent -> Toast.makeText(requireContext(), R.string.camera_settings_change_failed, Toast.LENGTH_SHORT).show()
                        CameraDisconnectedEvent -> exitSettings()
                        else -> {}
                    }
                }
            }
        }
    }

    /** Leaves an open category, else the camera settings. */
    private fun exitSettings() {
        if (!viewModel.closeCategory() && !findNavController().popBackStack()) {
            activity?.finish()
        }
    }

    /** Back while a setting is being changed: the change goes on, and the screen says so. */
    private fun exitSettingsWithWarning() {
        Toast.makeText(requireContext(), R.string.camera_settings_change_pending, Toast.LENGTH_SHORT).show()
        exitSettings()
    }

    /** A feature, a category or a setting was tapped. */
    private fun handleSettingClicked(item: Any?) {
        when (item) {
            is CameraSettingAction -> CameraSettingsCallbacks(this, 1).invoke(item.action)
            is CameraSettingCategory -> CameraSettingsCallbacks(this, 2).invoke(item)
            is CameraSettingEntry -> CameraSettingsCallbacks(this, 3).invoke(item.setting)
        }
    }
}
