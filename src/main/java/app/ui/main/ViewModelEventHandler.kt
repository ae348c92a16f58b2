/*
 * Handles presenter events by mode. Download states drive the progress dialog and a posted state
 * update, media info and metadata go to the presenter's subjects, errors are logged as deletion
 * errors and handed to the presenter, and any other mode shows a deletion built from the
 * presenter's video flag and location.
 */
package app.ui.main

import android.os.Handler
import android.os.Looper
import app.analytics.DefaultAnalyticsTracker
import app.camera.util.deliverToView
import app.download.media.DownloadingProgress
import app.download.media.DownloadState
import app.download.media.IdleItemState
import app.download.media.NoProgressState
import app.download.media.QueuedDownload
import media.deletion.SingleMediaDeletion
import app.media2.MediaInfo
import app.media2.MetaData
import ui.pairing.ProgressDialogFragment
import app.ui.state.StateRunnable

class ViewModelEventHandler(
  val viewModel: MediaDetailPresenter,
  val mode: Int) : (Any) -> Unit {

  override fun invoke(arg: Any) {
    when (mode) {
      0 -> {
        val state = arg as DownloadState
        // Every download state reaches the action subject before any dialog handling.
        viewModel.actionSubject.onNext(state)
        val target = viewModel.view as BaseMediaActivity

        if (state is QueuedDownload) {
          val queued: QueuedDownload = state
        }

        // A dialog opens only for multipart progress and only when none is shown, so repeated
        // progress updates reuse the same dialog.
        if (state is DownloadingProgress && state.isMultipart && target.loadingDialog == null) {
          val c5Loading = ProgressDialogFragment(state.mediaId)
          c5Loading.show(target.supportFragmentManager, "integral_loading")
          target.loadingDialog = c5Loading
        } else if (state is NoProgressState && target.loadingDialog != null) {
          target.loadingDialog?.u(false, false)
          target.loadingDialog = null
        } else if (state is IdleItemState) {
          val contentProgress = target.loadingDialog
          if (contentProgress != null) {
            contentProgress.u(false, false)
            target.loadingDialog = null
          }
        }

        // Progress updates skip the posted main-thread update, while every other state is posted
        // as a StateRunnable.
        if (state !is DownloadingProgress) {
          Handler(Looper.getMainLooper()).post(StateRunnable(13, target, state))
        }
      }
      1 -> {
        viewModel.mediaObjectSubject.onNext(arg as MediaInfo)
      }
      2 -> {
        val metaData = arg as MetaData
        viewModel.metaDataSubject.onNext(metaData)
        // The subject receives the metadata first, then the view gets it through a presenter
        // action.
        viewModel.deliverToView(PresenterViewAction(2, viewModel, metaData))
      }
      3 -> {
        val error = arg as Throwable
        val tracker = viewModel.analyticsTracker
        val params = viewModel.getAnalyticsParams()
        val event = viewModel.deletionTask.errorEvent(error, params)
        (tracker as DefaultAnalyticsTracker).logEvent(event)
        viewModel.handleError(error)
      }
      else -> {
        val viewTarget = arg as ViewTarget
        val location = viewModel.photoLocation
        val specific = viewModel.isVideo
        // The video flag set by StateConsumer and the photo location together decide the deletion
        // shown.
        viewTarget.showDeletion(SingleMediaDeletion(specific, location))
      }
    }
  }
}
