/*
 * Handles several gallery events in one function object: the integer action picks the branch, and
 * the single argument's type depends on it. The argument is a gallery view for 0, 1 and any other
 * value, a camera state for 2, an integer for 3 and 5, and a filtering progress for 4. The
 * branches read and update the presenter's selection, state flow and loading indicator, and push
 * follow-up commands to the view through deliverToView. When filtering finishes, action 4 delivers
 * a new handler with action 1, so the grid redraws from the photos it has just stored.
 */
package app.gallery5

import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import analytics4.AnalyticsEvent
import app.callbacks.Callback
import app.common.FlagAction
import app.common.ViewCommand
import app.filtering.FilteringCancelled
import app.filtering.FilteringDone
import app.filtering.FilteringInProgress
import app.filtering.FilteringProgress
import app.gallery.BaseGalleryFragment
import app.share.DownloadShareDialog
import app.share.MediaState
import app.util.cameraModel
import app.util.deliverToView
import com.evrerex.firmwaredownload.search.SearchViewAction
import com.evrerex.oneleicaapp.R
import kotlin.NoWhenBranchMatchedException
import kotlinx.coroutines.flow.update
import net.grandcentrix.libleica.CameraState

class CameraGalleryEventHandler(val presenter: GalleryPresenter, val action: Int) : (Any?) -> Any? {

  override fun invoke(arg: Any?): Any? {
    when (action) {
      0 -> {
        val view = arg as GalleryView
        // More than 250 selected items show only a toast, with 250 as the message's number. For
        // example, 251 items give the toast, and exactly 250 still open the dialog.
        if (presenter.selection.selectedItems.size > 250) {
          val fragment: Fragment = view as BaseGalleryFragment<*, *>
          Toast.makeText(
            fragment.context,
            fragment.getString(R.string.photoselection_maxamount, 250),
            Toast.LENGTH_LONG,
          ).show()
        } else {
          val selected = presenter.selection.selectedItems
          val fragment = view as CameraGalleryFragment
          val dialog = DownloadShareDialog()
          val mediaState = MediaState(selected, false, false)
          // The media state goes into the dialog's arguments under "media_state", which the
          // fragment manager keeps when it recreates the dialog.
          dialog.arguments = bundleOf("media_state" to mediaState)
          dialog.onDismissed = FragmentAction(fragment, 0)
          dialog.onResult = Callback(19, fragment)
          dialog.show(fragment.childFragmentManager, "download/share")
        }
      }

      1 -> {
        val view = arg as GalleryView
        val photos = presenter.selection.photos
        val fragment = view as BaseGalleryFragment<*, *>
        // Action 1 redraws the grid from the selection's photos, which the FilteringDone branch
        // sets before it delivers this action.
        fragment.galleryAdapter.submitPhotos(ee.n_2.s0(photos))
      }

      2 -> {
        val state = arg as CameraState
        presenter._state.update {
          // Recording shows while the camera is in recording mode or the state is already busy.
          // For example, inRecmode false with isBusy true still gives isRecording true.
          it.copy(isRecording = state.inRecmode || it.isBusy)
        }
      }

      3 -> {
        arg as Int
        // Each call tracks one "RWL Files detected" event before it delivers the search view
        // action.
        presenter.analytics.track(AnalyticsEvent("RWL Files detected", emptyMap()))
        presenter.deliverToView(SearchViewAction(27))
      }

      4 -> {
        val filteringProgress = arg as FilteringProgress
        when (filteringProgress) {
          is FilteringCancelled -> presenter.hideLoading()
          is FilteringInProgress -> {
            // Cached in-progress results hide the loading indicator, and only uncached filtering
            // shows it.
            if (filteringProgress.isCached) {
              presenter.hideLoading()
            } else {
              presenter.showLoading(true)
            }
          }
          is FilteringDone -> {
            val selection = presenter.selection
            val photos = filteringProgress.photos
            // The selection's photos are replaced first, so the action 1 handler delivered below
            // reads the new list and not the old one.
            selection.photos = photos
            presenter.updatePhotos(photos)
            // Loading is hidden before the view gets its follow-up commands.
            presenter.hideLoading()
            presenter.deliverToView(CameraGalleryEventHandler(presenter, 1))
            presenter.deliverToView(ViewCommand(presenter, true, 6))
          }
          else -> throw NoWhenBranchMatchedException()
        }
      }

      5 -> {
        val batteryLevel = arg as Int
        vh.d_2.a.a("CameraGalleryList: battery level = $batteryLevel")
        // The battery level reaches the view as a Callback with code 20.
        presenter.deliverToView(Callback(20, batteryLevel))
      }

      else -> {
        val view = arg as GalleryView
        val camera = presenter.cameraRepository.currentCamera()
        // The flag stays false when there is no current camera, when cameraModel gives null, or
        // when the model lacks remote control.
        var supportsRemoteControl = false
        if (camera != null) {
          val model = cameraModel(camera)
          if (model != null && model.supportsRemoteControl) {
            supportsRemoteControl = true
          }
        }
        val viewModel = (view as CameraGalleryFragment).scaffoldViewModel()
        viewModel.dispatch(FlagAction(supportsRemoteControl, 4))
      }
    }
    // Every branch falls through to here, so callers always receive Unit.
    return Unit
  }
}
