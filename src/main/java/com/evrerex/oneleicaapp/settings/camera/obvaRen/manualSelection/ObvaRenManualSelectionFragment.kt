/*
 * Shows a manual selection list for the selectionType passed in the navigation arguments, and
 * closes itself once the view model reports an action. The args are read lazily, when the view
 * model is first created, and handed to it through Koin parametersOf, so the view model is built
 * for that selectionType. A selection is forwarded to setObvaRenMode. The back button and every
 * item of the actions flow both end in navigateUp, which finishes the activity when the stack
 * cannot be popped.
 */
package com.evrerex.oneleicaapp.settings.camera.obvaRen.manualSelection

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.camera.settings2.BaseCameraFragment
import app.compose.ComposeViews.createComposeView
import kotlinx.coroutines.launch
import obvaren.ui.ObvaRenManualSelectionFragmentArgs
import obvaren.ui.ObvaRenManualSelectionScreen
import obvaren.ui.ObvaRenManualSelectionViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class ObvaRenManualSelectionFragment : BaseCameraFragment() {

    val args: ObvaRenManualSelectionFragmentArgs by navArgs()

    internal val viewModel: ObvaRenManualSelectionViewModel by viewModel { parametersOf(args.selectionType) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View =
        createComposeView(this) {
            // State is collected inside the composition, so the list redraws on each new state
            // value.
            val state by viewModel.state.collectAsState()
            ObvaRenManualSelectionScreen(state, onBack = ::navigateUp, onSelect = viewModel::setObvaRenMode)
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A change of the camera's settings, the chosen lens among them, closes the selection.
        viewLifecycleOwner.lifecycleScope.launch { viewModel.actions.collect { navigateUp() } }
    }

    /** Back to the lens detection setting; the activity closes when there is none. */
    fun navigateUp() {
        if (!findNavController().navigateUp()) {
            activity?.finish()
        }
    }
}
