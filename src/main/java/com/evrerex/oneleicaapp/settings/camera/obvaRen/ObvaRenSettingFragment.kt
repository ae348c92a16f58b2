package com.evrerex.oneleicaapp.settings.camera.obvaRen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import app.camera.settings2.BaseCameraFragment
import app.compose.ComposeViews.createComposeView
import androidx.navigation.fragment.findNavController
import lens.ActionObvaRenSettingToManualSelection
import lens.ObvaRenSettingScreen
import lens.ObvaRenViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class ObvaRenSettingFragment : BaseCameraFragment() {

    internal val viewModel: ObvaRenViewModel by viewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View =
        createComposeView(this) {
            val state by viewModel.state.collectAsState()
            // A manual choice opens the lens selection for that mount.
            ObvaRenSettingScreen(state, onModeClicked = viewModel::setMode, onManualSelectionClicked = { findNavController().navigate(ActionObvaRenSettingToManualSelection(it)) })
        }

    override fun onResume() {
        super.onResume()
        // The camera's mode is read again each time the screen shows, so a lens picked by hand is seen.
        viewModel.readMode()
    }
}
