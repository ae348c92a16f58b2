/*
 * Hosts the print preview Compose screen and carries out one-shot events from the view model's
 * state: it either waits or opens a share chooser for an image, then removes the handled event
 * from the queue. Collection is tied to the view lifecycle.
 */
package com.evrerex.feature.qualara.print.preview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.navArgs
import com.evrerex.feature.qualara.R
import app.camera.util.FragmentEffects
import app.compose.ComposeViews
import kotlinx.collections.immutable.minus
import kotlinx.coroutines.delay
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import printpreview.PrintEvent
import preview.ImageShareState
import preview.PrintPreviewFragmentArgs
import preview.PrintViewModel
import share.ShareTarget
import utils.createShareChooserIntent
import kotlin.time.Duration.Companion.seconds

class PrintPreviewFragment : Fragment() {
    private val args by navArgs<PrintPreviewFragmentArgs>()

    /**
     * The view model is built with the media, the source location and the gallery source from the
     * navigation arguments.
     */
    internal val state: PrintViewModel by viewModel {
        parametersOf(args.media, args.locationFrom, args.gallerySource)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeViews.createComposeView(this) { PrintPreviewScreen() }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        FragmentEffects.launchOnViewLifecycle(this) {
            // Each new state handles at most one event, the head of the list.
            state.state.collect { uiState -> handleEvents(uiState.events) }
        }
    }

    // Handles the oldest pending event, then marks it as consumed.
    private suspend fun handleEvents(events: List<PrintEvent>) {
        // An empty queue leaves the state untouched.
        val event = events.firstOrNull() ?: return
        when (event) {
            // Wait holds the event for three seconds before it is consumed, which delays whatever
            // follows it.
            PrintEvent.Wait -> delay(3.seconds)
            is ImageShareState -> {
                // The file goes out through the app's FileProvider (authority: the package name
                // plus ".fileprovider").
                val share by lazy { get<ShareTarget>() }
                val intent = createShareChooserIntent(
                    requireContext(),
                    listOf(event.file),
                    getText(R.string.print_preview_share_image_subject),
                    share,
                )
                startActivity(intent)
            }
        }

        // The event is removed only if it is still first, so a head that changed during the delay
        // or the share is left for the next pass.
        state.updateState { previous ->
            if (previous.events.first() == event) {
                previous.copy(events = previous.events.minus(event))
            } else {
                previous
            }
        }
    }
}
