/*
 * Reads every row of the external images table into a list of Media and sends that list, in one
 * piece, into the producer channel it was given. Each load builds one Media per cursor row and
 * then calls trySend once with a read-only copy. Rows that throw while being read are logged and
 * left out, so one bad row does not stop the load. A null or empty cursor still sends an empty
 * list.
 */
package app.gallery3

import android.content.ContentUris
import android.provider.MediaStore
import android.util.Size
import app.sdk.QualaraSettings
import com.evrerex.mediastore.Media
import java.time.Instant
import kotlin.time.TimeSource
import kotlinx.coroutines.channels.ProducerScope
import logging.AppLogger

/**
 * Отвечает за чтение данных из [MediaStore] и передачу их в эмиттер.
 * Работает внутри [MediaObserverCoroutine] и
 * перезапускается каждый раз, когда исходные данные изменяются.
 */
class MediaQueryCoroutine(
    private val collector: ProducerScope<List<Media>>,
    private val source: GalleryContext
) {

    suspend operator fun invoke() {
        // elapsedNow is read before trySend, so the logged time covers the query and row building
        // but not the send.
        val startMark = TimeSource.Monotonic.markNow()
        val uri = MediaStore.Images.Media.getContentUri(
            MediaStore.VOLUME_EXTERNAL
        )
        val media: MutableList<Media> = mutableListOf()
        var projection = arrayOf(
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.RELATIVE_PATH,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.ORIENTATION,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT
        )
        // IS_FAVORITE is requested only when isFavoriteSupported() is true; otherwise
        // getColumnIndex below returns -1 and every item is built with isFavorite false.
        if (QualaraSettings.isFavoriteSupported()) {
            projection =
                projection + arrayOf(MediaStore.Images.Media.IS_FAVORITE)
        }
        // A null selection, null arguments and a null sort order return every image row in the
        // provider's default order. query may return null, in which case the safe call skips
        // reading.
        source.context.contentResolver.query(
            uri,
            projection,
            null,
            null,
            null
        ).use { cursor ->
            if (cursor?.moveToFirst() == true) {
                // Required columns use getColumnIndexOrThrow, so if one is missing the exception
                // escapes outside the per-row try, ends invoke and sends nothing. The three
                // optional columns use getColumnIndex and are checked against -1.
                val idColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
                val displayNameColumnIndex =
                    cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME)
                val dateTakenIndex =
                    cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN)
                val dateAddedIndex =
                    cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED)
                val isFavoriteIndex =
                    cursor.getColumnIndex(MediaStore.Images.Media.IS_FAVORITE)
                val relativePathIndex =
                    cursor.getColumnIndex(MediaStore.Images.Media.RELATIVE_PATH)
                val bucketNameIndex =
                    cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)
                val orientationIndex =
                    cursor.getColumnIndexOrThrow(MediaStore.Images.Media.ORIENTATION)
                val widthIndex =
                    cursor.getColumnIndexOrThrow(MediaStore.Images.Media.WIDTH)
                val heightIndex =
                    cursor.getColumnIndexOrThrow(MediaStore.Images.Media.HEIGHT)
                do {
                    try {
                        val id = cursor.getLong(idColumnIndex)
                        // When the column is missing or null for this row, the label_no_bucket
                        // string resource is used instead, so bucket is never null.
                        val bucket =
                            if (bucketNameIndex != -1 && !cursor.isNull(bucketNameIndex)) {
                                cursor.getString(bucketNameIndex)
                            } else {
                                null
                            } ?: source.context.resources.getString(R.string.label_no_bucket)
                        val relativePath =
                            if (relativePathIndex != -1 && !cursor.isNull(relativePathIndex)) {
                                cursor.getString(relativePathIndex)
                            } else {
                                null
                            }
                        val isFavorite = if (isFavoriteIndex != -1) {
                            // Only a stored value of exactly 1 counts as a favorite.
                            cursor.getInt(isFavoriteIndex) == 1
                        } else {
                            false
                        }
                        val displayName = cursor.getString(displayNameColumnIndex)
                        // DATE_TAKEN is read as milliseconds and DATE_ADDED as seconds since the
                        // epoch. For example, a raw 5000 gives 5 s after the epoch here but 5000 s
                        // for DATE_ADDED.
                        val dateTaken = Instant.ofEpochMilli(cursor.getLong(dateTakenIndex))
                        val dateAdded = Instant.ofEpochSecond(cursor.getLong(dateAddedIndex))
                        // A missing or null relative path becomes an empty string, so Media always
                        // receives a non-null path.
                        val pathSegments = relativePath ?: ""
                        val orientation = cursor.getInt(orientationIndex)
                        val width = cursor.getInt(widthIndex)
                        val height = cursor.getInt(heightIndex)
                        // Width and height are kept as the columns report them, with no swap based
                        // on orientation.
                        val size = Size(width, height)
                        val contentUri = ContentUris.withAppendedId(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            id
                        )
                        media.add(
                            Media(
                                id = id,
                                displayName = displayName,
                                dateAdded = dateAdded,
                                dateTaken = dateTaken,
                                isFavorite = isFavorite,
                                bucket = bucket,
                                relativePath = pathSegments,
                                orientation = orientation,
                                size = size,
                                uri = contentUri
                            )
                        )
                    } catch (e: Exception) {
                        // The row is skipped and the do-while loop moves on to the next one.
                        AppLogger.e(e, "Can't get media data from $uri")
                    }
                } while (cursor.moveToNext())
            }
        }
        // Copying gives the channel a list that later changes to the mutable buffer cannot affect.
        val finalMedia = media.toList()
        val duration = startMark.elapsedNow()
        // trySend does not suspend, and its result is ignored. If the channel is closed or full,
        // this list is dropped without an error.
        collector.trySend(finalMedia)
        AppLogger.d("Media fetched, size = ${finalMedia.size}, time = ${duration.inWholeMilliseconds} ms")
    }
}
