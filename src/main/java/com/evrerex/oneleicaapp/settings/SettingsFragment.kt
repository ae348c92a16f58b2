/*
 * Drives the main settings list: each row click is forwarded to SettingsViewModel, and the view
 * model answers through flows that the fragment collects with its view lifecycle. Those flows
 * toggle the camera rows and the auto connect switch, navigate, start activities, or launch the
 * firmware update contract, whose result goes back to the view model.
 */
package com.evrerex.oneleicaapp.settings

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.evrerex.oneleicaapp.R
import databinding.FragmentSettingsBinding
import firmwareupdate.FirmwareUpdateContract
import lifecycle.repeatOnViewLifecycle
import org.koin.androidx.viewmodel.ext.android.viewModel
import settings.SettingsViewModel
import app.util2.WindowInsetsHelper
import util.viewBinding

class SettingsFragment : Fragment(R.layout.fragment_settings)
{
    private val viewBinding by viewBinding(FragmentSettingsBinding::bind)

    private val presenter: SettingsViewModel by viewModel()

    /**
     * Registered as a field initializer, before the fragment is created, as the Activity Result
     * API requires; the contract's result is handed to onFirmwareUpdateFinished.
     */
    private val activityResultLauncher =
        registerForActivityResult(FirmwareUpdateContract()) {
            presenter.onFirmwareUpdateFinished(it)
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        val binding = viewBinding

        WindowInsetsHelper.applySystemBarPadding(binding.root)

        // The version text comes from the app_version_full format filled with a fixed literal.
        val fullVersion = getString(R.string.app_version_full, "5.2.0")
        binding.settingsVersion.text = fullVersion

        with(binding) {
            settingsCameraInfo.setOnClickListener { presenter.onCameraInfoClicked() }
            settingsCameraSettings.setOnClickListener { presenter.onCameraSettingsClicked() }
            settingsAutoConnect.setOnClickListener { presenter.onAutoConnectClicked() }
            settingsWlan.setOnClickListener { presenter.onWlanClicked() }
            settingsDeviceInfo.setOnClickListener { presenter.onDeviceInfoClicked() }
            settingsSupport.setOnClickListener { presenter.onSupportInformationClicked() }
            settingsAppInfo.setOnClickListener { presenter.onAppInfoClicked() }
            settingsSpecifications.setOnClickListener { presenter.onTechnicalSpecificationsClicked() }
            settingsFaq.setOnClickListener { presenter.onFaqsClicked() }
            settingsFeedback.setOnClickListener { presenter.onFeedbackClicked() }
            settingsLicenses.setOnClickListener { presenter.onLicensingClicked() }
            // The toolbar arrow pops this fragment off the navigation back stack rather than
            // finishing the activity.
            toolbar.setNavigationOnClickListener {
                findNavController().popBackStack()
            }
        }

        // Starts the firmware update flow whenever the view model requests it
        repeatOnViewLifecycle {
            presenter.firmwareUpdateRequests.collect { input ->
                activityResultLauncher.launch(input)
            }
        }
        // The camera info and camera settings rows share one flag, so both are shown only while it
        // reports a connected camera.
        repeatOnViewLifecycle { presenter.cameraConnected.collect { binding.settingsCameraInfo.isVisible = it; binding.settingsCameraSettings.isVisible = it } }
        repeatOnViewLifecycle { presenter.autoConnect.collect { binding.settingsAutoConnect.isChecked = it } }
        // Each emitted destination causes one navigation, and each emitted intent starts one
        // activity.
        repeatOnViewLifecycle { presenter.destinations.collect { findNavController().navigate(it) } }
        repeatOnViewLifecycle { presenter.intents.collect { startActivity(it) } }
    }
}
