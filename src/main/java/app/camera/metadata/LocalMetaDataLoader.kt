/*
 * Runs a Room query against the local-metadata database and turns each returned row into a
 * LocalMetaData, as a Callable for whatever executor runs it. call opens a cursor, reads it with
 * readAll and closes it in every case. Whether the RoomSQLiteQuery is released right after the
 * read or only in finalize depends on kind, so a kind 1 loader can run the same query again.
 */
package app.camera.metadata

import android.database.Cursor
import androidx.room.RoomSQLiteQuery
import androidx.room.util.CursorUtil
import androidx.room.util.DBUtil
import java.time.Instant
import java.util.concurrent.Callable
import net.grandcentrix.ola.room.LocalMetaDataDatabase_Impl

// kind 0 releases the query after a single read; kind 1 keeps it until this loader is finalized.
class LocalMetaDataLoader(
    val dao: LocalMetaDataDao_Impl,
    val query: RoomSQLiteQuery,
    val kind: Int
) : Callable<List<LocalMetaData>> {

    override fun call(): List<LocalMetaData> {
        val cursor = DBUtil.query(dao.database as LocalMetaDataDatabase_Impl, query, false)
        return when (kind) {
            0 -> try {
                readAll(cursor)
            } finally {
                cursor.close()
                // Runs after the cursor is closed, even when reading throws.
                query.release()
            }
            else -> try {
                readAll(cursor)
            } finally {
                cursor.close()
            }
        }
    }

    private fun readAll(cursor: Cursor): List<LocalMetaData> {
        val idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "object_id")
        val createdAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "created_at")
        val favoriteIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_favorite")
        val fileTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_type")
        // Sized from the row count so the list does not grow while the rows are read.
        val list = ArrayList<LocalMetaData>(cursor.count)
        while (cursor.moveToNext()) {
            val id = cursor.getString(idIndex)
            val createdAt = Instant.ofEpochMilli(cursor.getLong(createdAtIndex))
            val favorite = if (cursor.isNull(favoriteIndex)) null else cursor.getInt(favoriteIndex)
            // NULL stays null, 0 becomes false, and any other number becomes true, so a stored 2
            // reads as true.
            val isFavorite = if (favorite == null) null else favorite != 0
            // Narrowing keeps only the low 8 bits, so a stored 300 reads as 44.
            val fileType = cursor.getShort(fileTypeIndex).toByte()
            list.add(LocalMetaData(id, createdAt, isFavorite, fileType))
        }
        return list
    }

    fun finalize() {
        if (kind == 1) {
            query.release()
        }
    }
}
