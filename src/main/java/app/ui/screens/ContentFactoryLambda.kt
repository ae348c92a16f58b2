/*
 * Gives one function several behaviours selected by `kind`, with `resId` as the integer each
 * branch uses. Kind 0 builds a VideoView and starts it on a resource of the caller's package. Kind
 * 1 always throws. Kind 3 pushes a finished download state to a fragment. Kinds 2, 4 and above
 * return copies of UI state with `resId` placed in one field. Each branch casts `p1` to the type
 * it needs, so a wrong argument throws ClassCastException.
 */
package app.ui.screens

import android.content.Context
import android.net.Uri
import android.widget.VideoView
import memories.MemoriesUiState
import app.gallery6.GalleryView
import app.gallery6.ValleTixFragment
import app.gallery.FinishedState
import qualara.remote.RemoteUiState

class ContentFactoryLambda(val resId: Int, val kind: Int) : Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any {
        when (kind) {
            0 -> {
                p1 as Context

                val videoView = VideoView(p1)
                videoView.setVideoURI(Uri.parse("android.resource://${p1.packageName}/${resId}"))
                videoView.setOnPreparedListener(ApplyFiltersClicked())
                videoView.start()
                return videoView
            }
            1 -> {
                p1 as Int

                // `p1` is only checked; the message reports `resId`, not `p1`.
                throw IndexOutOfBoundsException("Collection doesn't contain element at index $resId.")
            }
            2 -> {
                p1 as MemoriesUiState

                return p1.copy(preferencesPath = resId)
            }
            3 -> {
                // `p1` must pass both this cast and the cast to ValleTixFragment.
                p1 as GalleryView

                (p1 as ValleTixFragment).updateDownloadProgress(FinishedState(resId))
                return Unit
            }
            4 -> {
                p1 as RemoteUiState

                // Disables the shutter and starts the self-timer countdown with `resId` as the
                // remaining time.
                val liveViewState = p1.liveViewState.copy(
                    isShutterEnabled = false,
                    remainingSelfTimerTime = resId,
                    isSelfTimerCounting = true
                )
                return p1.copy(liveViewState = liveViewState)
            }
            else -> {
                p1 as RemoteUiState

                // Progress is 1.0 only for the one shutter mode id 2132018302; every other mode
                // starts at 0.0.
                val liveViewState = p1.liveViewState.copy(
                    shutterMode = resId,
                    shutterProgress = if (resId == 2132018302) 1.0f else 0.0f
                )
                return p1.copy(liveViewState = liveViewState)
            }
        }
    }
}
