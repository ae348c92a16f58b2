package app.media2

import android.content.Context

import androidx.room.Room
import androidx.room.RoomDatabase

import dao.UniqueIdDao

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.internal.functions.Functions
import io.reactivex.rxjava3.internal.functions.ObjectHelper
import io.reactivex.rxjava3.processors.BehaviorProcessor
import io.reactivex.rxjava3.schedulers.Schedulers

import app.media2.MediaRepository

import net.grandcentrix.leicasdk.media.MediaService
import net.grandcentrix.ola.room.UniqueIdDatabase

import requests.RequestOptions

class UniqueIdManager(
    context: Context,
    mediaRepository: MediaRepository,
    mediaService: Lazy<MediaService?>
) {
    val uniqueIdDao: UniqueIdDao
    val mediaRepository: MediaRepository
    val mediaService: Lazy<MediaService?>

    val scheduler: Scheduler
    val updates: BehaviorProcessor<Any>

    init {
        val builder = Room.databaseBuilder(
            context,
            UniqueIdDatabase::class.java,
            "unique_id"
        )
        builder.fallbackToDestructiveMigration()
        // A downgrade recreates the database, which drops the stored ids.
        builder.fallbackToDestructiveMigrationOnDowngrade()
        builder.setJournalMode(RoomDatabase.JournalMode.AUTOMATIC)
        val dao = (builder.build() as UniqueIdDatabase).uniqueIdDao()
        val background = Schedulers.io()
        this.uniqueIdDao = dao
        this.mediaRepository = mediaRepository
        this.mediaService = mediaService
        this.scheduler = background
        // updates starts out holding Unit, so the first lookup runs at once.
        this.updates = BehaviorProcessor.createDefault(Unit)

        // Prefetch the unique ids of all known media objects in the background
        val mediaObjectIds = mediaRepository.getAllMediaObjectIds()
            .cast(List::class.java)
        val mapper = UniqueIdMapper(
            this,
            1
        )
        // The prefetch of 2 must be positive, and the same value is passed to the concat and the
        // subscription.
        ObjectHelper.verifyPositive(2, "prefetch")
        // Each batch of found ids is a new update, so the persisted lookups run again.
        @Suppress("UNCHECKED_CAST")
        mediaObjectIds.concatMapSingle(mapper as Function<List<*>, Single<Any>>, 2).subscribeOn(scheduler)
            .subscribe({ ids -> updates.onNext(ids) }, Functions.ON_ERROR_MISSING)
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

    /**
     * Whether every file in [values] (unique id to file size) is on the phone: a cached object
     * with that id and size. [key], the media object's name, and [options] don't change it.
     */
    fun observe(values: Map<*, *>?, key: String?, options: RequestOptions?): Observable<Boolean> {
        val task = { _: Any ->
            val cached = MediaObjectCache.snapshot()
            val persisted = !values.isNullOrEmpty() && values.all { (uniqueId, fileSize) ->
                cached.any { it.uniqueId == uniqueId && it.fileSize == fileSize }
            }
            Observable.just(persisted)
        }
        val updates = this.updates.toObservable()
        val source = updates.concatMap(task)
        // Only the first element of the combined stream is emitted, subscribed on the background
        // scheduler.
        return source.take(1)
            .subscribeOn(this.scheduler)
    }
}
