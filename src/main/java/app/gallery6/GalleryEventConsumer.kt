/*
 * Handles one kind of stream event per instance, picked by kind, and updates the gallery
 * presenter. Kind 0 forwards the download state to the view, and kind 1 leaves selection mode when
 * the sheet collapses. Kind 2 stores the photo and video counts as deletionParams, and any other
 * kind starts a new deletion tracker. The tracker's started event carries whatever deletionParams
 * kind 2 stored last.
 */
package app.gallery6

import Dd.e_2
import media.deletion.MediaDeletionAction
import app.presenter.deliverToView
import app.scaffold.SheetState
import app.tracking.ProcessTracker

class GalleryEventConsumer(private val presenter: GallerySelectionPresenter, private val kind: Int) : e_2<Any> {

    override fun accept(value: Any) {
        when (kind) {
            0 -> {
                val isDownloading = value as Boolean
                presenter.deliverToView(DownloadStateAction(0, isDownloading))
            }
            1 -> {
                val bottomSheetState = value as SheetState
                // Selection mode is left only on COLLAPSED, while the view is updated for every
                // sheet state.
                if (bottomSheetState == SheetState.COLLAPSED && presenter.state.isSelectionMode) {
                    presenter.setSelectionMode(false)
                }
                presenter.updateView()
            }
            2 -> {
                val mediaDeletionAction = value as MediaDeletionAction
                val photoCount = mediaDeletionAction.photos.size
                val videoCount = mediaDeletionAction.videos.size
                presenter.deletionParams = mapOf(
                    "photoCount" to photoCount,
                    "videoCount" to videoCount,
                    "from" to "LeicaGallery",
                    "source" to "GalleryOverview"
                )
            }
            else -> {
                presenter.deletionTracker = ProcessTracker("MediaObjects Deletion")
                val event = presenter.deletionTracker.started(presenter.deletionParams)
                presenter.analytics.track(event)
            }
        }
    }
}
