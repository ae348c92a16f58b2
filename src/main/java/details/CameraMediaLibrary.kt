/*
 * Serves the camera card's media to the detail pages through one object that is both the photo
 * repository and the library, passing each id on to MediaObjectRepository. CameraMediaBinder fills
 * image views with thumbnails that are loaded on the IO scheduler and shown on the main thread,
 * with one load tracked per view.
 */
package details

import android.widget.ImageView
import app.media2.MediaInfo
import app.media3.MediaObjectRepository
import app.ui.main.MediaLibrary
import app.ui.main.PhotoRepository
import gallerybase.MediaBinder
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.WeakHashMap
import logging.AppLogger
import net.grandcentrix.libleica.FileFormat

/**
 * The media on the connected camera's card, by their ids, as the camera details page through them.
 */
class CameraMediaLibrary(private val repository: MediaObjectRepository) : PhotoRepository, MediaLibrary {
    override fun mediaLibrary(): Single<MediaLibrary> = Single.just(this)

    override fun mediaInfo(): Single<MediaLibrary> = Single.just(this)

    override fun observeMediaObjectIds(): Observable<List<String>> = repository.getAllMediaObjectIds()

    /**
     * Returns this same library for every id; the per-id work happens in the calls that take the
     * id.
     */
    override fun getMediaObject(mediaObjectId: String): MediaLibrary = this

    override fun resolve(mediaObjectId: String): MediaInfo = repository.loadMediaInfo(mediaObjectId)

    override fun observeMediaObject(mediaObjectId: String): Observable<MediaInfo> =
        repository.openMediaObject(mediaObjectId, false).toObservable()

    /**
     * Loads the media info synchronously on the calling thread. Returns true if any of its format
     * entries is VIDEO, and false if it has none.
     */
    override fun isVideo(mediaObjectId: String): Boolean = resolve(mediaObjectId).formatInfos.any { it.format == FileFormat.VIDEO }

    override fun delete(mediaObjectId: String): Completable = repository.deleteMediaObject(mediaObjectId)
}

/**
 * Shows a camera photo's preview, loaded from the camera off the main thread, in a page.
 */
class CameraMediaBinder(private val repository: MediaObjectRepository) : MediaBinder {
    private val loads = WeakHashMap<ImageView, Disposable>()

    override fun bind(view: ImageView, mediaId: String) {
        view.contentDescription = mediaId
        // Disposes any pending load for a reused view first, so an older thumbnail cannot arrive
        // after the new one.
        loads.remove(view)?.dispose()
        loads[view] = Single.fromCallable { repository.loadThumbnail(mediaId) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(view::setImageBitmap) { AppLogger.e(it, "Could not show $mediaId") }
    }
}
