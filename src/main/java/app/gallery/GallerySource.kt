package app.gallery

import app.favorites.FavoriteHandler
import io.reactivex.rxjava3.core.Observable

/** Where a gallery's media come from: the ids of its media objects, newest list first, and each item's details and thumbnail. */
interface GallerySource {
    fun mediaObjectIds(): Observable<List<String>>

    val mediaLoader: FavoriteHandler
}
