/*
 * Handles values that GalleryPresenter emits to its view. In mode 0 the value is a gallery event,
 * which is passed to the view. In any other mode the value is a media-deletion action. That action
 * is sorted into a MediaDeletion, its message is resolved against the fragment's resources, and
 * the message is shown in a DeleteMediaDialogFragment.
 */
package app.gallery4

import androidx.core.os.bundleOf
import media.deletion.MediaDeletion
import media.deletion.MediaDeletionAction
import deletion.MixedDeletion
import deletion.MultiPhotoDeletion
import deletion.MultiVideoDeletion
import media.deletion.SingleMediaDeletion
import dialogs.DeleteMediaDialogFragment
import util.onView
import viewactions.GalleryEventViewAction

class GalleryActionHandler(
    private val presenter: GalleryPresenter,
    private val mode: Int
) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        // GalleryPresenter creates this handler with mode 0 for its actions subject and mode 1 for
        // deletion results. Any nonzero mode takes the deletion path.
        when (mode) {
            0 -> {
                val event = value as GalleryEvent
                onView(presenter, GalleryEventViewAction(event))
            }
            else -> handleMediaDeletionAction(value as MediaDeletionAction)
        }
    }

    private fun handleMediaDeletionAction(action: MediaDeletionAction) {
        val view = presenter.view as ConnectionState
        val from = presenter.getLocationFrom()
        // One id of known kind becomes a single deletion flagged by whether it is a photo. Several
        // ids (or one of unknown kind) become all-photo, all-video or mixed. Example: 3 ids with
        // 2 photos and 1 video give MixedDeletion(3).
        val deletionAction: MediaDeletion = when {
            action.mediaObjectIds.size == 1 && (action.photos.isNotEmpty() || action.videos.isNotEmpty()) -> {
                val id = action.mediaObjectIds.first()
                SingleMediaDeletion(action.photos.contains(id), from)
            }
            action.videos.isEmpty() && !action.photos.isEmpty() -> MultiPhotoDeletion(action.photos.size, from)
            action.photos.isEmpty() && !action.videos.isEmpty() -> MultiVideoDeletion(action.videos.size, from)
            else -> MixedDeletion(action.mediaObjectIds.size, from)
        }

        // The presenter's view must be a GalleryBaseFragment here, or this cast throws
        // ClassCastException.
        val gallery = view as GalleryBaseFragment<*, *>
        val dialog = DeleteMediaDialogFragment()
        // The dialog gets only the resolved text, stored under the "message" key.
        dialog.arguments = bundleOf(Pair("message",
                deletionAction.message
                        .resolve(gallery.resources)))
        dialog.show(gallery.childFragmentManager, "delete_fragment_alert")
    }
}
