/*
 * Stateless BiFunction merging a MediaContent with a MediaInfo and Boolean pair into one Triple in
 * that order, the shape MediaDetailUpdater destructures for its non-zero kinds.
 */
package app.camera.sync

import app.media2.MediaContent
import app.media2.MediaInfo
import io.reactivex.rxjava3.functions.BiFunction

object ThumbnailPairer :
    BiFunction<MediaContent,
        Pair<MediaInfo, Boolean>,
        Triple<MediaContent, MediaInfo, Boolean>
        > {
    override fun apply(
        thumbnail: MediaContent,
        t2: Pair<MediaInfo, Boolean>
    ): Triple<MediaContent, MediaInfo, Boolean> {
        val (mediaInfo, flag) = t2
        return Triple(thumbnail, mediaInfo, flag)
    }
}
