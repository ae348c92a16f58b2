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
     * Registration happens at field initialisation, as registerForActivityResult requires it
     * before the fragment starts. The result is passed to the presenter unchanged.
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

        // The version shown is the literal passed into the app_version_full format, not read from
        // package info.
        val fullVersion = getString(R.string.app_version_full, "5.2.0")
        binding.i.text = fullVersion

        // Rows only report clicks. The presenter decides what each one opens.
        with(binding) {
            p.setOnClickListener { presenter.onCameraInfoClicked() }
            g.setOnClickListener { presenter.onCameraSettingsClicked() }
            m.setOnClickListener { presenter.onAutoConnectClicked() }
            n.setOnClickListener { presenter.onWlanClicked() }
            s.setOnClickListener { presenter.onDeviceInfoClicked() }
            h.setOnClickListener { presenter.onSupportInformationClicked() }
            l.setOnClickListener { presenter.onAppInfoClicked() }
            f.setOnClickListener { presenter.onTechnicalSpecificationsClicked() }
            j.setOnClickListener { presenter.onFaqsClicked() }
            d.setOnClickListener { presenter.onFeedbackClicked() }
            b.setOnClickListener { presenter.onLicensingClicked() }
            // Toolbar navigation pops this fragment's NavController, not the activity back stack.
            t.setNavigationOnClickListener {
                findNavController().popBackStack()
            }
        }

        // Starts the firmware update flow whenever the view model requests it
        repeatOnViewLifecycle {
            // Every request emitted while the view lifecycle is active starts one firmware update
            // launch.
            presenter.firmwareUpdateRequests.collect { input ->
                activityResultLauncher.launch(input)
            }
        }
        repeatOnViewLifecycle { presenter.cameraConnected.collect { binding.p.isVisible = it; binding.g.isVisible = it } }
        repeatOnViewLifecycle { presenter.autoConnect.collect { binding.m.isChecked = it } }
        repeatOnViewLifecycle { presenter.destinations.collect { findNavController().navigate(it) } }
        repeatOnViewLifecycle { presenter.intents.collect { startActivity(it) } }
    }
}
