package app.gallery

import io.reactivex.rxjava3.core.Observable

/** Where a gallery's media come from: the ids of its media objects, newest list first. */
interface GallerySource {
    fun mediaObjectIds(): Observable<List<String>>
}
