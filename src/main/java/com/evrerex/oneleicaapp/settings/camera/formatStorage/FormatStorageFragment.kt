/*
 * Shows the storage-format screen in Compose, drawing it from the view model's uiState flow and
 * sending each user choice back to that view model. Picking a storage wraps the item's
 * storageOption in a Confirmation action for onAction. The format and dismiss callbacks are method
 * references straight to the view model. navigateUp pops the navigation stack and finishes the
 * activity when nothing is left to pop.
 */
package com.evrerex.oneleicaapp.settings.camera.formatStorage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.navigation.fragment.findNavController
import app.camera.format.Confirmation
import app.camera.format.FormatStorageScreen
import app.camera.format.FormatStorageViewModel
import app.camera.settings2.BaseCameraFragment
import app.compose.ComposeViews.createComposeView
import org.koin.androidx.viewmodel.ext.android.viewModel

class FormatStorageFragment : BaseCameraFragment() {

    val viewModel: FormatStorageViewModel by viewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View =
        createComposeView(this) {
            // collectAsState recomposes the screen each time uiState emits a new value.
            val state by viewModel.uiState.collectAsState()
            FormatStorageScreen(
                uiState = state,
                onStorageSelected = { viewModel.onAction(Confirmation(it.storageOption)) },
                onFormat = viewModel::format,
                onDismiss = viewModel::dismiss,
            )
        }

    /** Back to the screen that opened this one; the activity closes when there is none. */
    fun navigateUp() {
        if (!findNavController().navigateUp()) {
            activity?.finish()
        }
    }
}
