/*
 * Stand-in for the phone's own media provider (authority "media"), which Android runs and
 * Robolectric does not: the photos and videos that the app reads and deletes through MediaStore.
 * It keeps the rows in SQLite and each file's bytes in the cache folder. Register it in the host:
 * Robolectric.setupContentProvider(PhoneMediaProvider::class.java, MediaStore.AUTHORITY).
 * Delete requests come back as a pending intent for the host to confirm.
 */
package devicemedia

import android.app.PendingIntent
import android.content.ContentProvider
import android.content.Intent
import android.os.Bundle
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import java.io.File

class PhoneMediaProvider : ContentProvider() {

    private lateinit var database: SQLiteDatabase

    override fun onCreate(): Boolean {
        database = object : SQLiteOpenHelper(context, null, null, 1) {
            override fun onCreate(db: SQLiteDatabase) {
                for (table in TABLES) {
                    db.execSQL(
                        "CREATE TABLE $table (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "_display_name TEXT, mime_type TEXT, relative_path TEXT, " +
                            "bucket_display_name TEXT, datetaken INTEGER DEFAULT 0, " +
                            "date_added INTEGER DEFAULT 0, orientation INTEGER DEFAULT 0, " +
                            "width INTEGER DEFAULT 0, height INTEGER DEFAULT 0, " +
                            "is_favorite INTEGER DEFAULT 0, is_pending INTEGER DEFAULT 0)"
                    )
                }
            }

            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit
        }.writableDatabase
        return true
    }

    /** content://media/<volume>/images/media[/id]: the table is "images" or "video". */
    private fun table(uri: Uri): String =
        uri.pathSegments.getOrNull(1)?.takeIf { it in TABLES }
            ?: throw IllegalArgumentException("Unknown media uri $uri")

    /** The selection, narrowed to the row whose id ends the uri, and its arguments. */
    private fun where(uri: Uri, selection: String?, args: Array<out String>?): Pair<String?, Array<out String>?> {
        val id = uri.pathSegments.getOrNull(3) ?: return selection to args
        return ("_id = ?" + (selection?.let { " AND ($it)" } ?: "")) to arrayOf(id, *(args ?: emptyArray()))
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor {
        val (where, args) = where(uri, selection, selectionArgs)
        return database.query(table(uri), projection, where, args, null, null, sortOrder)
            .apply { setNotificationUri(context!!.contentResolver, uri) }
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val row = ContentValues(values)
        // As Android's provider does, the type comes from the file name when none is given.
        if (!row.containsKey(MediaStore.MediaColumns.MIME_TYPE)) {
            row.put(MediaStore.MediaColumns.MIME_TYPE,
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)?.substringAfterLast('.')?.lowercase()))
        }
        if (!row.containsKey(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME)) {
            row.put(
                MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
                row.getAsString(MediaStore.MediaColumns.RELATIVE_PATH)?.trimEnd('/')?.substringAfterLast('/')
            )
        }
        val id = database.insertOrThrow(table(uri), null, row)
        val itemUri = ContentUris.withAppendedId(uri, id)
        context!!.contentResolver.notifyChange(itemUri, null)
        return itemUri
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        val (where, args) = where(uri, selection, selectionArgs)
        return database.update(table(uri), values, where, args)
            .also { if (it > 0) context!!.contentResolver.notifyChange(uri, null) }
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        uri.lastPathSegment?.toLongOrNull()?.let { file(context!!, uri).delete() }
        val (where, args) = where(uri, selection, selectionArgs)
        return database.delete(table(uri), where, args)
            .also { if (it > 0) context!!.contentResolver.notifyChange(uri, null) }
    }

    override fun getType(uri: Uri): String? =
        query(uri, arrayOf(MediaStore.MediaColumns.MIME_TYPE), null, null, null)
            .use { if (it.moveToFirst()) it.getString(0) else null }

    /**
     * MediaStore.createDeleteRequest: the system's confirmation, as a pending intent that carries
     * the uris. Whoever plays the user deletes them and answers RESULT_OK, as the system would.
     */
    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        if (method != "create_delete_request") return null
        @Suppress("DEPRECATION")
        val uris = extras?.getParcelableArrayList<Uri>("uris") ?: arrayListOf()
        val confirm = Intent("devicemedia.CONFIRM_DELETE").putParcelableArrayListExtra("uris", uris)
        return Bundle().apply {
            putParcelable("result", PendingIntent.getActivity(context, 0, confirm, PendingIntent.FLAG_IMMUTABLE))
        }
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(file(context!!, uri), ParcelFileDescriptor.parseMode(mode))

    companion object {
        private val TABLES = listOf("images", "video")

        /** Where the bytes of one media item are kept. */
        fun file(context: Context, uri: Uri): File =
            File(context.cacheDir, "phone-media/${uri.pathSegments[1]}-${uri.lastPathSegment}").apply {
                parentFile?.mkdirs()
                if (!exists()) createNewFile()
            }
    }
}
