package app.media2

import android.content.Context

import casts.CastFunction

import dao.UniqueIdDao
import dao.UniqueIdSetup

import defaults.EmptyValues

import handlers.Handlers

import helpers.Preconditions

import holders.LazyValue

import app.media2.MediaRepository

import net.grandcentrix.leicasdk.internal.control.BoundConsumer
import net.grandcentrix.leicasdk.media.MediaService
import net.grandcentrix.ola.room.UniqueIdDatabase

import processors.ValueProcessor

import reactive.Scheduler

import requests.RequestOptions

import results.ScheduledResult

import schedulers.SchedulerPool

import shared.Databases

import sources.FirstElementSource

import streams.ConcatStream

import tasks.LookupTask

import util.Subscriptions

class UniqueIdManager(
    context: Context,
    mediaRepository: MediaRepository,
    mediaService: LazyValue<MediaService?>
) {
    val uniqueIdDao: UniqueIdDao
    val mediaRepository: MediaRepository
    val mediaService: LazyValue<MediaService?>

    val scheduler: Scheduler
    val updates: ValueProcessor

    init {
        val builder = Databases.builder(
            context,
            UniqueIdDatabase::class.java,
            "unique_id"
        )
        builder.requireMigration = false
        // A downgrade recreates the database, which drops the stored ids.
        builder.destructiveOnDowngrade = true
        builder.add(UniqueIdSetup.DEFAULT)
        val dao = (builder.build() as UniqueIdDatabase).uniqueIdDao()
        val background = SchedulerPool.background
        this.uniqueIdDao = dao
        this.mediaRepository = mediaRepository
        this.mediaService = mediaService
        this.scheduler = background
        // updates starts out holding EmptyValues.EMPTY.
        this.updates = ValueProcessor.createDefault(EmptyValues.EMPTY)

        // Prefetch the unique ids of all known media objects in the background
        val mediaObjectIds = mediaRepository.getAllMediaObjectIds()
            .map(CastFunction(9, List::class.java))
        val mapper = UniqueIdMapper(
            this,
            1
        )
        // The prefetch of 2 must be positive, and the same value is passed to the concat and the
        // subscription.
        Preconditions.requirePositive(2, "prefetch")
        Subscriptions.subscribe(
            ConcatStream(2, mediaObjectIds, mapper).subscribeOn(scheduler),
            Handlers.defaultErrorHandler(),
            BoundConsumer(
                5,
                this
            ),
            2
        )
    }

    /**
     * The entry is appended without a duplicate check. Lookups take the first entry that matches
     * the path.
     */
    fun cacheMediaObject(fileSize: Long, uniqueId: String, absolutePath: String) {
        val entries = MediaObjectCache.entries
        val mediaObject = PersistedMediaObject(
            uniqueId,
            absolutePath,
            fileSize
        )
        // Writers hold this lock, and readers iterate a snapshot instead of the live list.
        synchronized(MediaObjectCache.lock) {
            entries.add(mediaObject)
        }
    }

    fun observe(values: Map<*, *>?, key: String?, options: RequestOptions?): ScheduledResult {
        val task = LookupTask(
            options,
            values,
            key,
            this,
            2
        )
        val updates = this.updates
        val source = ConcatStream(3, updates, task)
        // Only the first element of the combined stream is emitted, subscribed on the background
        // scheduler.
        return FirstElementSource(7, source)
            .subscribeOn(this.scheduler)
    }
}
