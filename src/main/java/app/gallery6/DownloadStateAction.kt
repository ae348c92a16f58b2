/*
 * Runs one of two jobs picked by kind: kind 0 turns the gallery adapter's long-click handling on
 * or off from the download state, and any other kind tests a file's downloaded flag against
 * condition.
 */
package app.gallery6

import app.media.metadata.FileMetaData

class DownloadStateAction(private val kind: Int, private val condition: Boolean?) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                val view = value as GalleryView
                // Kind 0 needs a non-null condition, or the !! throws.
                val isDownloading: Boolean = condition!!
                val fragment = view as ValleTixFragment
                fragment.galleryItemAdapter.onItemLongClickListener =
                    if (!isDownloading) fragment.presenterDelegate.presenter::onItemLongClick else null
                return Unit
            }
            else -> {
                val fileMetaData = value as FileMetaData
                return condition == fileMetaData.isDownloaded
            }
        }
    }
}
