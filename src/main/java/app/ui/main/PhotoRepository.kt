package app.ui.main

import app.media2.MediaInfo
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

/**
 * Where a detail screen's media come from: the phone's media store or the camera's card.
 */
interface PhotoRepository {
    fun mediaLibrary(): Single<MediaLibrary>

    fun mediaInfo(): Single<MediaLibrary>
}

/**
 * The media of one source, by id.
 */
interface MediaLibrary {
    fun observeMediaObjectIds(): Observable<List<String>>

    fun getMediaObject(mediaObjectId: String): MediaLibrary

    fun resolve(mediaObjectId: String): MediaInfo

    fun observeMediaObject(mediaObjectId: String): Observable<MediaInfo>

    fun isVideo(mediaObjectId: String): Boolean

    fun delete(mediaObjectId: String): Completable
}
