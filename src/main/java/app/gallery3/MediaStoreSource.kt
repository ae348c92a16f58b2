/*
 * Uses one ContentResolver to signal media changes, decode a content stream into a Bitmap, and map
 * local files to MediaStore content URIs. changes is a cold callbackFlow: each collector registers
 * its own observer on both the images and video tables and unregisters it when collection ends.
 * getMediaUris splits files by isVideo and calls collectMediaUris once per type. collectMediaUris
 * finds rows by display name and appends each match's content URI to a shared output list, so
 * image URIs come before video URIs.
 */
package app.gallery3

import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.database.ContentObserver
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import app.sdk.QualaraSettings
import app.util2.isVideo
import java.io.File
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import media.share.ThumbnailDecoder

class MediaStoreSource(context: Context, settings: QualaraSettings) {

    val resolver: ContentResolver = context.contentResolver

    /** One item for each change of the phone's media, while collected. */
    val changes: Flow<Unit> = callbackFlow {
        val observer = object : ContentObserver(null) {
            override fun onChange(selfChange: Boolean) {
                // onChange cannot suspend, so trySend is used. If the flow's buffer is full, the
                // signal is dropped.
                trySend(Unit)
            }
        }
        // notifyForDescendants is true, so changes to individual item URIs also fire. Both tables
        // share one observer, so the emitted Unit does not say which kind of media changed.
        resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer)
        resolver.registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, observer)
        awaitClose { resolver.unregisterContentObserver(observer) }
    }

    fun openAndRead(uri: Uri, decoder: ThumbnailDecoder): Bitmap {
        // use closes the stream after the decoder returns or throws.
        return resolver.openInputStream(uri).use { fileStream ->
            decoder.invoke(fileStream)
        }
    }

    fun getMediaUris(files: List<File>): ArrayList<Uri> {
        val contentUris: ArrayList<Uri> = ArrayList()
        val videoFiles: ArrayList<File> = ArrayList()
        val imageFiles: ArrayList<File> = ArrayList()
        // Only isVideo decides the split; every other file is treated as an image.
        files.forEach { file ->
            if (file.isVideo()) videoFiles.add(file) else imageFiles.add(file)
        }
        collectMediaUris(this, contentUris, imageFiles, MediaType.IMAGES)
        collectMediaUris(this, contentUris, videoFiles, MediaType.VIDEO)
        return contentUris
    }

    companion object {
        fun collectMediaUris(
            mediaStoreWrapper: MediaStoreSource,
            contentUris: ArrayList<Uri>,
            files: List<File>,
            mediaType: MediaType
        ) {
            val pathSegment = arrayOf(MediaStore.MediaColumns._ID)
            // Rows are matched by file name alone. For three files the loop appends "?," twice and
            // then "?)", giving DISPLAY_NAME IN (?,?,?), with the names as the arguments in list
            // order.
            val mediaSelection = if (files.size == 1) {
                MediaStore.MediaColumns.DISPLAY_NAME + "=?"
            } else {
                val mediaSelectionBuilder = StringBuilder(MediaStore.MediaColumns.DISPLAY_NAME)
                mediaSelectionBuilder.append(" IN (")
                for (i in 0..<files.size - 1) {
                    mediaSelectionBuilder.append("?,")
                }
                mediaSelectionBuilder.append("?)")
                mediaSelectionBuilder.toString()
            }
            val mediaSelectionArgs =
                files.map { it.name }.toTypedArray()

            val mediaUri = when (mediaType) {
                // The query is limited to the primary external volume, but result URIs are built
                // on EXTERNAL_CONTENT_URI below.
                MediaType.VIDEO -> MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
                MediaType.IMAGES -> MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
            }
            val cursor = mediaStoreWrapper.resolver.query(
                mediaUri,
                pathSegment, mediaSelection, mediaSelectionArgs, null
            )
            cursor?.use { cursor ->
                val columnName = when (mediaType) {
                    MediaType.VIDEO -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    MediaType.IMAGES -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                }
                // Each matching row adds one URI. Files with the same display name therefore add
                // one URI per matching row, in the provider's order.
                if (cursor.moveToFirst()) {
                    do {
                        val id =
                            cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID))
                        val mediaUri = ContentUris.withAppendedId(columnName, id)
                        contentUris.add(mediaUri)
                    } while (cursor.moveToNext())
                }
            }
        }
    }
}
