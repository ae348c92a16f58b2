package app.camera.metadata

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

/**
 * One shared write statement of the app's Room databases; kind picks the statement.
 */
class DaoUpdater(database: RoomDatabase, private val kind: Int) : SharedSQLiteStatement(database) {

    /**
     * Kind 5 writes the two location flags of one connection, matched by its id.
     */
    override fun createQuery(): String = when (kind) {
        5 -> "UPDATE connections SET sync_location = ?, sync_location_always = ? WHERE id = ?"
        else -> throw IllegalArgumentException("No statement for kind $kind")
    }
}
