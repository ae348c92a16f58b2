/*
 * Reads the images of one MediaStore bucket, matched by bucket display name and ordered newest
 * DATE_TAKEN first, into a list of Media. It then offers that list to a producer channel. run
 * blocks on the resolver query, which is why ObserveMediaCoroutine launches it on Dispatchers.IO,
 * and each call sends at most one list.
 */
package app.config

import com.evrerex.mediastore.Media
import android.content.ContentUris
import android.provider.MediaStore
import android.util.Size
import java.time.Instant
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.channels.ProducerScope
import timber.log.Timber

class MediaQueryCoroutine(
    private val context: AppDependencies,
    private val bucketName: String,
    private val result: ProducerScope<List<Media>>
) {
    fun run() {
        // The bucket name is bound as a selection argument, not spliced into the clause, so quotes
        // in it need no escaping.
        val selectionClause = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?"
        val selectionArgs = arrayOf(bucketName)
        val sortOrder = MediaStore.Images.Media.DATE_TAKEN + " DESC"

        val projection = arrayOf(
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.RELATIVE_PATH,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media.ORIENTATION,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT
        )

        // Any failure other than cancellation drops this update instead of sending a partial list.
        val medias = try {
            val list = ArrayList<Media>()
            // A null cursor skips the block and leaves the list empty, so an empty list is still
            // sent rather than nothing.
            context.context.contentResolver.query(
                MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY),
                projection, selectionClause, selectionArgs, sortOrder
            )?.use { cur ->
                if (cur.moveToFirst()) {
                    // getColumnIndex yields -1 for an absent column instead of throwing, so a
                    // missing or null RELATIVE_PATH becomes an empty path rather than failing
                    // every row.
                    val pathIndex = cur.getColumnIndex(MediaStore.Images.Media.RELATIVE_PATH)
                    do {
                        // The per-row catch logs a row that cannot be read and moves on, so the
                        // sent list can be shorter than the cursor.
                        try {
                            val id = cur.getLong(cur.getColumnIndexOrThrow(MediaStore.Images.Media._ID))
                            val widthIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.WIDTH)
                            val heightIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.HEIGHT)

                            // Each item starts from Media.EMPTY, so any field not set here keeps
                            // that default.
                            list.add(
                                Media.EMPTY.copyWith(
                                    id = id,
                                    displayName = cur.getString(cur.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME)),
                                    takenAt = Instant.ofEpochMilli(cur.getLong(cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN))),
                                    path = if (pathIndex != -1 && !cur.isNull(pathIndex)) cur.getString(pathIndex) else "",
                                    orientationInDegrees = cur.getInt(cur.getColumnIndexOrThrow(MediaStore.Images.Media.ORIENTATION)),
                                    dimensions = Size(cur.getInt(widthIndex), cur.getInt(heightIndex)),
                                    mediaUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)
                                )
                            )
                        } catch (e: Exception) {
                            Timber.e(e, "Can't get media data from $bucketName")
                        }
                    } while (cur.moveToNext())
                }
            }
            // The list is copied to a read-only list before it is sent.
            list.toList()
        } catch (e: CancellationException) {
            // CancellationException is itself an Exception, so without this rethrow a cancelled
            // job would be logged as a failed query and keep running.
            throw e
        } catch (e: Exception) {
            Timber.e(e, "Can't query media from $bucketName")
            null
        }

        // trySend does not suspend; if the channel is closed or cannot take the list, the result
        // is ignored and the list is dropped.
        medias?.let { result.trySend(it) }
    }
}
