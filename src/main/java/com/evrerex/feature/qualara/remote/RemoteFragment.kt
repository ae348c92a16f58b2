/*
 * Hosts the remote control Compose sheet and turns events from the camera view model's state into
 * a pause or a toast while the view is alive.
 */
package com.evrerex.feature.qualara.remote

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import app.camera.util.FragmentEffects
import app.compose.ComposeViews
import kotlinx.coroutines.delay
import org.koin.androidx.viewmodel.ext.android.viewModel
import qualara.remote.CameraViewModel
import qualara.remote.RemoteSheetBase
import kotlin.time.Duration.Companion.seconds

class RemoteFragment : Fragment() {
    /**
     * Koin supplies the view model for this fragment with no parameters.
     */
    val state: CameraViewModel by viewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeViews.createComposeView(this) { RemoteSheet() }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        FragmentEffects.launchOnViewLifecycle(this) {
            state.state.collect { uiState -> handleEvents(uiState.events) }
        }
    }

    // Handles the oldest pending event, then marks it as consumed.
    private suspend fun handleEvents(events: List<RemoteSheetBase>) {
        // With no pending event there is nothing to do and no state update.
        val event = events.firstOrNull() ?: return
        when (event) {
            // Wait pauses for three seconds before the event is cleared, which holds back any
            // later events.
            RemoteSheetBase.Wait -> delay(3.seconds)
            RemoteSheetBase.NotYetImplemented -> {
                Toast.makeText(requireContext(), "Not yet implemented", Toast.LENGTH_LONG)
                    .show()
            }
        }

        // Clearing is left to clearEvent on the previous state and runs after the pause or the
        // toast.
        state.updateState { previous -> previous.clearEvent(event) }
    }
}
