/*
 * A Room delete adapter whose statement is chosen by kind; only kind 1 has a statement, and any
 * other kind throws when Room asks for the query.
 */
package app.camera.metadata

import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import app.connections.PersistentCameraConnectionInfo

/**
 * Deletes one entity by its primary key; kind 1 is the connections table.
 */
class LocalMetaDataDeleteAdapter(database: RoomDatabase, private val kind: Int) :
    EntityDeletionOrUpdateAdapter<Any>(database) {

    override fun createQuery(): String = when (kind) {
        1 -> "DELETE FROM `connections` WHERE `id` = ?"
        else -> throw IllegalArgumentException("No statement for kind $kind")
    }

    /**
     * Binds the id as the only placeholder; an entity that is not a PersistentCameraConnectionInfo
     * throws a ClassCastException.
     */
    override fun bind(statement: SupportSQLiteStatement, entity: Any) {
        statement.bindString(1, (entity as PersistentCameraConnectionInfo).id)
    }
}
