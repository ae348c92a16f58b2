/*
 * Reads the phone's images in MediaStore through the content resolver: ids newest first,
 * favourites, width and height, thumbnails, print preview details and file size. Each id is the
 * decimal row id, and uri turns it back into a content address, so ids from ids() feed the
 * per-photo methods. observe wraps a reader in an Observable that emits on subscribe and again on
 * each store change until disposed. The repository serves as its own media library and media
 * object.
 */
package valletix

import android.content.ContentUris
import android.content.Context
import android.database.ContentObserver
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.Size
import com.evrerex.mediastore.Media
import app.favorites.FavoriteHandler
import app.media2.MediaInfo
import app.ui.main.MediaLibrary
import app.ui.main.PhotoRepository
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import java.io.IOException
import java.time.Instant

/**
 * The phone's photos in MediaStore, newest first, by their row id.
 */
class PhoneMediaRepository(context: Context) : PhotoRepository, MediaLibrary, FavoriteHandler {
    private val resolver = context.contentResolver
    /**
     * All queries, the content observer and uri use the external image collection only.
     */
    private val images: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

    /**
     * This method and mediaInfo both hand out this repository at once.
     */
    override fun mediaLibrary(): Single<MediaLibrary> = Single.just(this)

    override fun mediaInfo(): Single<MediaLibrary> = Single.just(this)

    /**
     * Rows are read by position. A null cursor gives an empty list. Example: rows with ids 42 then
     * 17 give ["42", "17"].
     */
    private fun ids(): List<String> = resolver.query(
        images, arrayOf(MediaStore.MediaColumns._ID), null, null, "${MediaStore.MediaColumns.DATE_ADDED} DESC"
    )?.use { cursor -> List(cursor.count) { cursor.moveToPosition(it); cursor.getLong(0).toString() } }.orEmpty()

    /** The ids now, and again after each change of the store. */
    override fun observeMediaObjectIds(): Observable<List<String>> = observe(::ids)

    private fun <T : Any> observe(read: () -> T): Observable<T> = Observable.create { emitter ->
        val observer = object : ContentObserver(Handler(Looper.getMainLooper())) {
            // onChange arrives on the main looper's handler and emits the whole new result each
            // time.
            override fun onChange(selfChange: Boolean) = emitter.onNext(read())
        }
        // Descendant notification is on, so a change to a single photo's row also triggers a
        // reread.
        resolver.registerContentObserver(images, true, observer)
        // Disposing the subscription unregisters the observer, so it doesn't outlive its
        // subscriber.
        emitter.setCancellable { resolver.unregisterContentObserver(observer) }
        // The first value is emitted after registering, so a change during subscription still
        // produces a later emission.
        emitter.onNext(read())
    }

    /**
     * IS_FAVORITE is matched against the text "1". A null cursor gives an empty set.
     */
    private fun favorites(): Set<String> = resolver.query(
        images, arrayOf(MediaStore.MediaColumns._ID), "${MediaStore.MediaColumns.IS_FAVORITE} = ?", arrayOf("1"), null
    )?.use { cursor -> List(cursor.count) { cursor.moveToPosition(it); cursor.getLong(0).toString() } }.orEmpty().toSet()

    override fun observeFavorites(): Observable<Set<String>> = observe(::favorites)

    /**
     * Runs one query for the size and another for all favourites, then checks whether this id is
     * among them.
     */
    override fun loadMediaInfo(mediaObjectId: String): MediaInfo =
        resolve(mediaObjectId).copy(isFavorite = mediaObjectId in favorites())

    /** The photo decoded at about 256 pixels on its shorter side. */
    override fun loadThumbnail(mediaObjectId: String): Bitmap {
        val info = resolve(mediaObjectId)
        // Example: a 4000x3000 photo gives 3000/256 = 11. A shorter side under 512 pixels gives 1,
        // which means full size.
        val options = BitmapFactory.Options().apply { inSampleSize = maxOf(1, minOf(info.width, info.height) / 256) }
        // Throws IOException if the stream can't be opened or the decode yields null.
        return resolver.openInputStream(uri(mediaObjectId))?.use { BitmapFactory.decodeStream(it, null, options) }
            ?: throw IOException("Photo $mediaObjectId can't be read")
    }

    override fun getMediaObject(mediaObjectId: String): MediaLibrary = this

    /**
     * Throws NoSuchElementException if the query returns null or the row is gone.
     */
    override fun resolve(mediaObjectId: String): MediaInfo = resolver.query(
        uri(mediaObjectId), arrayOf(MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT), null, null, null
    )?.use { cursor ->
        if (cursor.moveToFirst()) MediaInfo(mediaObjectId, cursor.getInt(0), cursor.getInt(1)) else null
    } ?: throw NoSuchElementException("No photo $mediaObjectId")

    /**
     * Emits a single value on subscription and doesn't follow later changes.
     */
    override fun observeMediaObject(mediaObjectId: String): Observable<MediaInfo> =
        Observable.fromCallable { resolve(mediaObjectId) }

    override fun isVideo(mediaObjectId: String): Boolean = false

    /**
     * The row is deleted only when the Completable is subscribed.
     */
    override fun delete(mediaObjectId: String): Completable =
        Completable.fromAction { resolver.delete(uri(mediaObjectId), null, null) }

    /** The photo as the print preview takes it. */
    fun media(mediaObjectId: String): Media = resolver.query(
        uri(mediaObjectId), arrayOf(
            MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.DATE_TAKEN,
            MediaStore.MediaColumns.IS_FAVORITE, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, MediaStore.MediaColumns.RELATIVE_PATH,
            MediaStore.MediaColumns.ORIENTATION, MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT
        ), null, null, null
    )?.use { cursor ->
        if (!cursor.moveToFirst()) null else Media(
            mediaObjectId.toLong(), cursor.getString(0).orEmpty(), Instant.ofEpochSecond(cursor.getLong(1)),
            Instant.ofEpochMilli(cursor.getLong(2)), cursor.getInt(3) == 1, cursor.getString(4).orEmpty(),
            cursor.getString(5).orEmpty(), cursor.getInt(6), Size(cursor.getInt(7), cursor.getInt(8)), uri(mediaObjectId)
        )
    } ?: throw NoSuchElementException("No photo $mediaObjectId")

    /** The photo's size in bytes, as its file holds it. */
    fun size(mediaObjectId: String): Long =
        resolver.openFileDescriptor(uri(mediaObjectId), "r")?.use { it.statSize } ?: throw NoSuchElementException("No photo $mediaObjectId")

    /**
     * An id that isn't numeric throws NumberFormatException from toLong.
     */
    fun uri(mediaObjectId: String): Uri = ContentUris.withAppendedId(images, mediaObjectId.toLong())
}
