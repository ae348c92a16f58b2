/*
 * Runs raw SQL on the unique_ids table through the Room database. One query reads a path's first
 * row into a UniqueId; one statement deletes every row for that path.
 */
package dao

import app.camera.metadata.UniqueId
import net.grandcentrix.ola.room.UniqueIdDatabase

/** Reads and removes a phone file's stored unique ids by the file's path. */
class UniqueIdDao(private val database: UniqueIdDatabase) {

    /**
     * use closes the cursor even on a throw. A missing column throws from getColumnIndexOrThrow,
     * and no matching row returns null.
     */
    fun getByAbsolutePath(absolutePath: String): UniqueId? =
        database.query("SELECT * FROM unique_ids WHERE absolutePath = ?", arrayOf(absolutePath)).use { cursor ->
            if (!cursor.moveToFirst()) {
                null
            } else {
                UniqueId(
                    cursor.getString(cursor.getColumnIndexOrThrow("absolutePath")),
                    cursor.getString(cursor.getColumnIndexOrThrow("uniqueId")),
                    cursor.getString(cursor.getColumnIndexOrThrow("mediaObjectId")),
                    cursor.getString(cursor.getColumnIndexOrThrow("bmsUniqueId")),
                )
            }
        }

    fun deleteByAbsolutePath(absolutePath: String) {
        // Bound arguments keep paths with quotes from breaking the SQL.
        database.openHelper.writableDatabase.execSQL("DELETE FROM unique_ids WHERE absolutePath = ?", arrayOf(absolutePath))
    }
}
