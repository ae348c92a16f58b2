package net.grandcentrix.ola.room.metadata

import N3.A_2

import dao.MetaDataDao

abstract class LocalMetaDataDatabase : A_2() {
    /**
     * Created once and cached by LocalMetaDataDatabase_Impl.
     */
    abstract val metaDataDao: MetaDataDao
}
