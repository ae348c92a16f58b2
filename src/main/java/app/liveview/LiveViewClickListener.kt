/*
 * Handles live-view clicks, with the action picked by the index given at construction. Index 0 and
 * any unmatched index collapse the zoom menu and the exposure panel. Index 1 stops live view and
 * opens the camera gallery details screen, index 2 opens the settings dialog, and index 3 leaves
 * live view only when the presenter reports a lock.
 */
package app.liveview

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.view.View

import com.evrerex.core.analytics.LocationFrom
import com.evrerex.oneleicaapp.gallery.details.camera.CameraGalleryDetailsActivity
import com.evrerex.oneleicaapp.liveview.LiveViewActivity

import app.camera.settings.SettingsDialogFragment
import app.gallery.ExpansionState
import callbacks.LiveViewExitAction

class LiveViewClickListener(
    val activity: LiveViewActivity,
    val index: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (index) {
            0 -> {
                // digitalZoomMenu is nullable. When it is null, only the exposure panel is
                // collapsed.
                activity.binding.digitalZoomMenu?.setExpandedIfUnlocked(false)
                (activity.exposureViewModel.value).updateState(ExpansionState.Collapsed)
            }
            1 -> {
                val presenter = activity.presenter as LiveViewPresenter
                // The resume flag is cleared before stopLiveView. The null argument passes no exit
                // action.
                presenter.shouldResumeLiveView = false
                presenter.stopLiveView(null)
                val context: Context = presenter.view as LiveViewActivity
                val from = LocationFrom.Remote
                // The context is the presenter's view, not the activity field. The extras set
                // tethered mode to false, no content id, and Remote as the location.
                val intent = Intent(
                    context,
                        CameraGalleryDetailsActivity::class.java
                    )
                    .putExtra("bundle_tethered_mode", false)
                // The cast to String? picks the String overload of putExtra, so the null value is
                // stored as a String extra.
                intent.putExtra("bundle_media_content_id", null as String?)
                intent.putExtra("bundle_location_from", from as Parcelable)
                context.startActivity(intent)
            }
            2 -> {
                // This local shadows the activity field. It is the presenter's view, which may be
                // a different instance.
                val activity = (activity.presenter as LiveViewPresenter).view as LiveViewActivity
                val dialogFragment = activity.uiController
                // A new dialog is shown only when none is stored or the stored one is not visible,
                // so repeated taps while it is shown do not stack dialogs.
                if (dialogFragment == null || !dialogFragment.isVisible) {
                    val newDialogFragment = SettingsDialogFragment()
                    newDialogFragment.show(activity.supportFragmentManager, "BASE")
                    activity.uiController = newDialogFragment
                }
            }
            3 -> {
                val presenter = activity.presenter as LiveViewPresenter
                // Live view is stopped only when isLockedFor returns true for the current
                // lockReason.
                if (presenter.isLockedFor(presenter.state.lockReason)) {
                    presenter.stopLiveView(LiveViewExitAction(1, presenter))
                }
            }
            else -> {
                // Same action as index 0.
                activity.binding.digitalZoomMenu?.setExpandedIfUnlocked(false)
                (activity.exposureViewModel.value).updateState(ExpansionState.Collapsed)
            }
        }
    }
}
