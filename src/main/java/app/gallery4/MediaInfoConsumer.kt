/*
 * Rx consumer for a photo holder. Mode 0 stores an incoming MediaInfo when it differs from the
 * holder's current item. Any other mode casts the value to MediaInfo and clears the holder's
 * subscriptions.
 */
package app.gallery4

import io.reactivex.rxjava3.functions.Consumer
import app.media2.MediaInfo

class MediaInfoConsumer(
    private val holder: PhotoViewHolder,
    private val mode: Int
) : Consumer<Any> {
    override fun accept(t: Any) {
        when (mode) {
            0 -> {
                val mediaInfo = t as MediaInfo
                if (holder.item != mediaInfo) holder.item = mediaInfo
            }
            else -> {
                t as MediaInfo
                holder.disposables.clear()
            }
        }
    }
}
