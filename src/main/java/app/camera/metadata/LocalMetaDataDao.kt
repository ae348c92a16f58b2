/*
 * Reads and writes the local_metadata table through raw SQL on the Room database, mapping each row
 * to LocalMetaData by column name. Every write goes through either the insert adapter or execute,
 * and both then notify the table's invalidation tracker, which is what makes observeAll's Flowable
 * emit the table again.
 */
package app.camera.metadata

import androidx.room.rxjava3.RxRoom
import io.reactivex.rxjava3.core.Flowable
import java.time.Instant
import net.grandcentrix.ola.room.metadata.LocalMetaDataDatabase

/**
 * The local_metadata table: one record a phone media object, file_type holding the bits of the
 * image qualities its files have.
 */
class LocalMetaDataDao(private val database: LocalMetaDataDatabase) {
    private val insertAdapter = LocalMetaDataInsertAdapter(this, database, 0)

    fun getAll(): List<LocalMetaData> = query("SELECT * FROM local_metadata", emptyArray())

    /**
     * Each invalidation of local_metadata runs getAll again, so observers get the whole table
     * after every write made through this class.
     */
    fun observeAll(): Flowable<List<LocalMetaData>> =
        RxRoom.createFlowable(database, false, arrayOf("local_metadata")) { getAll() }

    fun findById(id: String): LocalMetaData? =
        query("SELECT * FROM local_metadata WHERE object_id = ?", arrayOf(id)).firstOrNull()

    fun insert(metaData: LocalMetaData) = replaceAll(listOf(metaData))

    fun replaceAll(records: List<LocalMetaData>) {
        insertAdapter.insert(records)
        database.invalidationTracker.notifyObserversByTableNames("local_metadata")
    }

    fun delete(metaData: LocalMetaData) = deleteByIds(listOf(metaData.id))

    fun deleteAll() = execute("DELETE FROM local_metadata", emptyArray())

    /**
     * One placeholder per id, so two ids give IN (?,?) with the ids bound in list order.
     */
    fun deleteByIds(ids: List<String>) =
        execute("DELETE FROM local_metadata WHERE object_id IN (${ids.joinToString(",") { "?" }})", ids.toTypedArray())

    /**
     * ORs the mask into file_type, so a mask of 0b0001 on a stored 0b0100 gives 0b0101;
     * removeImageQuality clears the same bits with AND NOT.
     */
    fun addImageQuality(bitmask: Byte, id: String) =
        execute("UPDATE local_metadata SET file_type = file_type | ? WHERE object_id = ?", arrayOf(bitmask.toLong(), id))

    fun removeImageQuality(bitmask: Byte, id: String) =
        execute("UPDATE local_metadata SET file_type = file_type & ~? WHERE object_id = ?", arrayOf(bitmask.toLong(), id))

    private fun execute(sql: String, args: Array<Any?>) {
        database.openHelper.writableDatabase.execSQL(sql, args)
        database.invalidationTracker.notifyObserversByTableNames("local_metadata")
    }

    private fun query(sql: String, args: Array<out Any?>): List<LocalMetaData> =
        database.query(sql, args).use { cursor ->
            val list = ArrayList<LocalMetaData>(cursor.count)
            while (cursor.moveToNext()) {
                // A null is_favorite maps to a null favorite, and any non-zero int maps to true.
                val favorite = cursor.getColumnIndexOrThrow("is_favorite")
                list.add(
                    LocalMetaData(
                        cursor.getString(cursor.getColumnIndexOrThrow("object_id")),
                        Instant.ofEpochMilli(cursor.getLong(cursor.getColumnIndexOrThrow("created_at"))),
                        if (cursor.isNull(favorite)) null else cursor.getInt(favorite) != 0,
                        cursor.getShort(cursor.getColumnIndexOrThrow("file_type")).toByte(),
                    ),
                )
            }
            list
        }
}
