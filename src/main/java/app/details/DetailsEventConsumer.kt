/*
 * Reacts to events for the camera gallery details activity, with one event kind per type. A
 * gallery action updates the tethered flag, and a connection mode resets state and re-applies
 * immersive mode. A media event with an id refreshes the pager and vibrates.
 */
package app.details

import app.gallery.GalleryAction
import app.media.MediaEvent
import app.media.MediaEventWithId
import app.ui.main.MediaDetailPresenter
import com.evrerex.oneleicaapp.gallery.details.camera.CameraGalleryDetailsActivity
import helpers.vibrate

class DetailsEventConsumer(private val activity: CameraGalleryDetailsActivity, private val type: Int) : Dd.e_2<Any?> {
    override fun accept(event: Any?) {
        when (type) {
            0 -> {
                val action = event as GalleryAction

                // A null favorite counts as false; the flag is set before the visibility update so
                // that the update reads the new value.
                activity.isTethered = action.favorite == true
                activity.updateBottomActionsVisibility()
            }
            1 -> {
                val currentMode = event as ConnectionMode

                if((activity.presenter as MediaDetailPresenter).isLoading) {
                    activity.resetState(false, false)
                }

                activity.applyImmersiveMode(
                    isImmersiveStickyMode = true,
                    hideNavigation = true,
                    hideActionBar = false
                )

                // Once the extra is removed, later reads of the intent no longer see the
                // tethered-mode flag.
                if (currentMode == Tethered) {
                    activity.intent?.removeExtra("bundle_tethered_mode")
                }
            }
            else -> {
                val mediaEvent = event as MediaEvent
                if (mediaEvent is MediaEventWithId) {
                    // Skipped when no updater is set; media events without an id are ignored
                    // entirely.
                    activity.pagerAdapter.updater?.invoke(mediaEvent.mediaId)

                    activity.baseContext?.let { context ->
                        vibrate(context, 15L)
                    }
                }
            }
        }
    }
}
