/*
 * Implements LocalMetaDataDatabase by hand around a single local_metadata table keyed by
 * object_id. createOpenHelper builds a RoomOpenHelper delegate that creates this table and Room's
 * master row, or drops the table. On open, the delegate stores the database and starts
 * invalidation tracking, and schema validation always reports success. The DAO is built lazily and
 * reused, and clearAllTables deletes every row through the writable database.
 */
package net.grandcentrix.ola.room.metadata

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

import app.camera.metadata.LocalMetaDataDao

@Suppress("ktlint:standard:class-naming")
internal class LocalMetaDataDatabase_Impl : LocalMetaDataDatabase() {
    /**
     * Kotlin's default lazy is synchronized, so even concurrent first calls share one DAO bound to
     * this database.
     */
    val metaDataDaoLazy = lazy { LocalMetaDataDao(this) }

    /**
     * The maps are empty, so no shadow tables or views are registered; only local_metadata is
     * tracked for change notifications.
     */
    override fun createInvalidationTracker(): InvalidationTracker =
        InvalidationTracker(this, HashMap(0), HashMap(0), "local_metadata")

    override fun clearAllTables() {
        openHelper.writableDatabase.execSQL("DELETE FROM `local_metadata`")
    }

    /**
     * Version 3; an older file is rebuilt, since the repository builds the database with
     * destructive migration and syncDatabase rebuilds the records from the files.
     */
    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        val callback = RoomOpenHelper(config, object : RoomOpenHelper.Delegate(3) {
            override fun createAllTables(db: SupportSQLiteDatabase) {
                // is_favorite is the only nullable column, so a row may leave it unset, while
                // created_at and file_type are required.
                db.execSQL("CREATE TABLE IF NOT EXISTS `local_metadata` (`object_id` TEXT NOT NULL, `created_at` INTEGER NOT NULL, `is_favorite` INTEGER, `file_type` INTEGER NOT NULL, PRIMARY KEY(`object_id`))")
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                // The identity hash stored here equals both hashes passed to RoomOpenHelper below,
                // so the stored identity matches on later opens.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'local_metadata_3')")
            }

            override fun dropAllTables(db: SupportSQLiteDatabase) {
                db.execSQL("DROP TABLE IF EXISTS `local_metadata`")
            }

            override fun onCreate(db: SupportSQLiteDatabase) {}

            override fun onOpen(db: SupportSQLiteDatabase) {
                mDatabase = db
                internalInitInvalidationTracker(db)
            }

            override fun onPreMigrate(db: SupportSQLiteDatabase) {}

            override fun onPostMigrate(db: SupportSQLiteDatabase) {}

            override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult =
                RoomOpenHelper.ValidationResult(true, null)
        }, "local_metadata_3", "local_metadata_3")
        return config.sqliteOpenHelperFactory.create(
            SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(callback).build()
        )
    }

    override fun localMetaDataDao(): LocalMetaDataDao = metaDataDaoLazy.value
}
