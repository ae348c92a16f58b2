/*
 * Callbacks for a photo holder's media-info load. Mode 0 stores a changed MediaInfo and always
 * refreshes the favorite indicator. Any other mode logs the Throwable and stops the shimmer.
 */
package app.gallery4

import logging.AppLogger as VerboseLogger
import app.media2.MediaInfo

class MediaInfoHandler(
    private val holder: PhotoViewHolder,
    private val mode: Int
) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        when (mode) {
            0 -> {
                val mediaInfo = value as MediaInfo
                if (holder.item != mediaInfo) {
                    holder.item = mediaInfo
                }
                holder.updateFavoriteVisibility()
            }
            else -> {
                VerboseLogger.logError(value as Throwable)
                holder.shimmer.stopShimmer()
            }
        }
    }
}
