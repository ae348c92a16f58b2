package app.favorites

import android.graphics.Bitmap
import app.media2.MediaInfo
import io.reactivex.rxjava3.core.Observable

/**
 * Where a gallery grid reads its media: each item's details and thumbnail, and the favourites.
 */
interface FavoriteHandler {
    /** The ids of the favourite media, now and on every change. */
    fun observeFavorites(): Observable<Set<String>>

    fun loadMediaInfo(mediaObjectId: String): MediaInfo

    fun loadThumbnail(mediaObjectId: String): Bitmap
}
