/*
 * Shows the memories screen in Compose on top of CameraMainViewModel and turns one-shot events in
 * its state into navigation, a share chooser or a deletion. While the state asks for deletion, a
 * confirm dialog appears, and confirming emits DeleteAction for the item on the current page.
 * onViewCreated collects the state and handles the first queued event, which is cleared before
 * acting on it. onResume rechecks permissions and refreshes the list, and onPause cancels the view
 * model's refresh job.
 */
package com.evrerex.feature.qualara.memories

import app.camera.util.FragmentEffects
import app.compose.ComposeViews
import com.evrerex.core.analytics.LocationFrom
import com.evrerex.feature.qualara.R
import utils.createShareChooserIntent
import dialogs.Dialog
import dialogs.DismissButton
import dialogs.MemoriesDialogText
import firmwareupdate.FirmwareUpdateContract
import memories.CameraMainViewModel
import memories.DeleteAction
import memories.MemoriesEffect
import memories.MemoriesScreen
import memories.MemoriesUiState
import memories.PrintAction
import memories.ShareAction
import preview.PrintPreviewFragmentArgs
import share.ShareTarget
import themelocals.LocalThemeColors

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import org.koin.android.ext.android.get

import org.koin.androidx.viewmodel.ext.android.viewModel

class MemoriesFragment : Fragment() {

    internal val viewModel: CameraMainViewModel by viewModel()

    /**
     * Launchers must be registered before the fragment is created, hence field initialisers; this
     * one ignores its result.
     */
    private val pickLauncher =
        registerForActivityResult(FirmwareUpdateContract(5)) { }
    /**
     * When this launcher returns, the list is reloaded.
     */
    private val requestLauncher =
        registerForActivityResult(FirmwareUpdateContract(2)) { viewModel.refresh() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeViews.createComposeView(this) {
            MemoriesScreen(viewModel)
            val uiState by viewModel.state.collectAsState()
            if (uiState.isAskingForDeletion) {
                // Either answer closes the dialog, but only a confirmation with an item at
                // currentPage deletes; currentPage 3 with two items finds nothing.
                ShowDismissible { confirmed ->
                    viewModel.updateState { it.copy(isAskingForDeletion = false) }
                    uiState.items.getOrNull(uiState.currentPage)?.takeIf { confirmed }?.let { viewModel.emit(DeleteAction(it)) }
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        with(viewModel) {
            // Stops a running refresh while paused, and onResume starts one again.
            refreshJob?.cancel(null)
            refreshJob = null
        }
    }

    override fun onResume() {
        super.onResume()
        with(viewModel) {
            // Asks for the currently required permissions and passes the result along with the
            // stored permission state.
            val required = rationaleRequester.requiredPermissions()
            val permissions = rationaleRequester.hasPermissions(*required)
            val state = (this.state.value as MemoriesUiState).permissionsState
            onPermissionsChecked(permissions, state)

            // Once every permission is granted, the rationale prompt is hidden.
            if (permissions) {
                updateState { it.copy(permissionsState = it.permissionsState.copy(showPermissionRationale = false)) }
            }
        }
        viewModel.refresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FragmentEffects.launchOnViewLifecycle(this) {
            // Each collected state handles at most its first queued event.
            viewModel.state.collect { uiState -> uiState.events.firstOrNull()?.let { handleEffect(it) } }
        }
    }

    /** A memory to print opens the print preview; one to share goes to the chooser. */
    private fun handleEffect(effect: MemoriesEffect) {
        // Cleared before acting, so a later state collection does not repeat the same effect.
        viewModel.clearEvent(effect)
        when (effect) {
            is PrintAction -> findNavController().navigate(
                R.id.nav_print_preview,
                PrintPreviewFragmentArgs(effect.memory, LocationFrom.Remote, null).toBundle(),
            )
            is ShareAction -> startActivity(
                createShareChooserIntent(requireContext(), listOf(effect.file), getText(R.string.print_preview_share_image_subject), get<ShareTarget>())
            )
            is DeleteAction -> viewModel.delete(effect.memory)
        }
    }

    @Composable
    fun ShowDismissible(onDismissed: (Boolean) -> Unit) {
        val containerColor = LocalThemeColors.current.containerColor
        // Keyed on onDismissed, so the dismiss lambda, which reports false, is rebuilt only when
        // the callback changes.
        val onEvent = remember(onDismissed) { { onDismissed(false) } }
        // Dismissing the dialog reports false, and the dismiss button reports true as the
        // confirmation.
        Dialog(
            onEvent,
            { DismissButton { onDismissed(true) } },
            null,
            { MemoriesDialogText() },
            null,
            containerColor,
            Color.Transparent,
            null,
        )
    }
}
