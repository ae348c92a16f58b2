package com.evrerex.feature.qualara.memories

import compose.createComposeView
import coroutines.launchInViewLifecycle
import dialogs.Dialog
import dialogs.DismissButton
import dialogs.MemoriesDialogText
import firmwareupdate.FirmwareUpdateContract
import memories.CameraMainViewModel
import memories.MemoriesScreen
import memories.MemoriesUiState
import themelocals.LocalThemeColors

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.fragment.app.Fragment

import org.koin.androidx.viewmodel.ext.android.viewModel

class MemoriesFragment : Fragment() {

    private val viewModel: CameraMainViewModel by viewModel()

    /**
     * Both launchers are registered as property initializers, so registration happens before the
     * fragment is created.
     */
    private val pickLauncher =
        registerForActivityResult(FirmwareUpdateContract(5)) { }
    /**
     * The view model refreshes whenever this contract returns, whatever its result.
     */
    private val requestLauncher =
        registerForActivityResult(FirmwareUpdateContract(2)) { viewModel.refresh() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return createComposeView { MemoriesScreen(viewModel) }
    }

    /**
     * The running refresh is cancelled while paused; onResume starts a fresh one.
     */
    override fun onPause() {
        super.onPause()
        with(viewModel) {
            refreshJob?.cancel(null)
            refreshJob = null
        }
    }

    override fun onResume() {
        super.onResume()
        with(viewModel) {
            val required = rationaleRequester.requiredPermissions()
            val permissions = rationaleRequester.hasPermissions(*required)
            // This cast throws if the store state is not a MemoriesUiState.
            val state = (store.state.value as MemoriesUiState).permissionsState
            onPermissionsChecked(permissions, state)

            // The rationale is hidden once permissions are granted; otherwise its flag is left
            // unchanged.
            if (permissions) {
                updateState { it.copy(showPermissionRationale = false) }
            }
        }
        viewModel.refresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        launchInViewLifecycle { }
    }

    @Composable
    fun ShowDismissible(onDismissed: (Boolean) -> Unit) {
        val containerColor = LocalThemeColors.current.containerColor
        // Keyed on onDismissed, so the same lambda is kept across recompositions until the
        // callback changes.
        val onEvent = remember(onDismissed) { { onDismissed(false) } }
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
