/*
 * Abstract Room database that exposes the LocalMetaDataDao; LocalMetaDataDatabase_Impl supplies
 * the concrete schema.
 */
package net.grandcentrix.ola.room.metadata

import androidx.room.RoomDatabase

import app.camera.metadata.LocalMetaDataDao

abstract class LocalMetaDataDatabase : RoomDatabase() {
    abstract fun localMetaDataDao(): LocalMetaDataDao
}
