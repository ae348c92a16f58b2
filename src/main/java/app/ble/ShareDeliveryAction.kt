/*
 * Delivers one captured list, which may be null, to a target chosen by kind. Kinds 0 and 1 pass it
 * to AddCameraActivity, and kind 3 opens a share chooser from DownloadDialogFragment. The other
 * kinds return a copy of a UI state that holds the list. Kinds that act on a view or fragment
 * return Unit, so callers get either Unit or the new state.
 */
package app.ble

import app.albums.GalleryUiState
import app.config.AppConfiguration
import app.gallery2.DownloadDialogFragment
import app.instructions.InstructionUiState
import app.licenses.LicensesUiState
import app.logging.AppLogger
import app.share.ShareIntents
import app.util2.PersistentCollections
import com.evrerex.oneleicaapp.connection.addcamera.AddCameraActivity
import memories.MemoriesUiState

// Applies the captured list to a view, a fragment or a UI state, depending on the kind
class ShareDeliveryAction(
    @JvmField val items: List<*>?,
    @JvmField val kind: Int
) : (Any?) -> Any? {

    override fun invoke(target: Any?): Any? {
        return when (kind) {
            0 -> {
                val view = target as AddCameraView
                (view as AddCameraActivity).showCameras(this.items)
                Unit
            }
            1 -> {
                val view = target as AddCameraView
                (view as AddCameraActivity).showCameras(this.items)
                Unit
            }
            2 -> (target as GalleryUiState).copy(this.items)
            3 -> {
                val fragment = target as DownloadDialogFragment
                fragment.onShareStarted()
                // Kind 3 needs a non-null list, and a null list throws here, after onShareStarted
                // has already run.
                val items = this.items!!
                val context = fragment.requireContext()
                val text = fragment.getText(2132018121)
                // The appConfiguration value is cast to AppConfiguration, so any other type throws
                // before the chooser starts.
                val intent = ShareIntents.createChooserIntent(context, items, text, fragment.appConfiguration.value as AppConfiguration)
                AppLogger.tree.debug("Launching intent chooser for Share")
                fragment.startActivity(intent)
                Unit
            }
            4 -> (target as InstructionUiState).copy(items = PersistentCollections.toPersistentList(this.items))
            5 -> {
                val state = target as LicensesUiState
                // selectedPosition resets to 0 with each new list, so an old selection is not
                // carried over.
                state.copy(items = PersistentCollections.toPersistentList(this.items), selectedPosition = 0)
            }
            else -> (target as MemoriesUiState).copy(PersistentCollections.toPersistentList(this.items))
        }
    }
}
