package net.grandcentrix.ola.room.metadata

import M3.K_2

import N3.j_2

import dao.MetaDataDao

import kotlin.reflect.KClass

import le.v_2

import schema.MetaDataAutoMigration
import schema.MetaDataOpenDelegate

@Suppress("ktlint:standard:class-naming")
internal class LocalMetaDataDatabase_Impl : LocalMetaDataDatabase() {
    /**
     * Builds the DAO on first access and returns that same instance afterwards.
     */
    val metaDataDaoLazy = lazy { MetaDataDao(this) }

    /**
     * Upgrades run one version at a time, 1 to 2, then 2 to 3. The map argument is ignored.
     */
    override fun d(map: LinkedHashMap<Class<*>, List<Any>>): List<MetaDataAutoMigration> =
        mutableListOf(
            MetaDataAutoMigration(1, 2, 16),
            MetaDataAutoMigration(2, 3, 17),
        )

    override fun e(): j_2 = j_2(
        this,
        mutableMapOf(),
        mutableMapOf(),
        "local_metadata"
    )

    override fun f(): K_2 = MetaDataOpenDelegate(this)

    override fun l(): Set<KClass<out Any>> = mutableSetOf()

    override fun n(): LinkedHashMap<KClass<*>, List<KClass<*>>> =
        linkedMapOf<KClass<*>, List<KClass<*>>>().apply {
            put(MetaDataDao::class, v_2.d)
        }

    override val metaDataDao: MetaDataDao
        get() = metaDataDaoLazy.value
}
