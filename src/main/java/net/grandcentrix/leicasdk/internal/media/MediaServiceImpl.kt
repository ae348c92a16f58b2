/*
 * Adapts a callback-based library media service to RxJava types and coroutines, so callers get
 * lazy, cancellable requests. Each asynchronous method builds a Completable, Single or Observable
 * whose body runs only on subscription: it starts the library call on a shared scheduler, maps the
 * callback's result code to success or a LeicaException, and ties the returned task handle to the
 * emitter. Most callbacks check isDisposed first, so a result that arrives after the subscriber
 * has disposed is dropped. Synchronous members pass straight through to the library on the
 * caller's thread. The suspend members delegate to await helpers that bridge the library's
 * callbacks into coroutines.
 */
package net.grandcentrix.leicasdk.internal.media

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import net.grandcentrix.leicasdk.LeicaException
import net.grandcentrix.leicasdk.internal.OLSLog
import net.grandcentrix.leicasdk.internal.util.ProgressCallbackWrapper
import net.grandcentrix.leicasdk.internal.util.ResultCallbackWrapper
import net.grandcentrix.leicasdk.internal.util.awaitProgressCallback
import net.grandcentrix.leicasdk.internal.util.awaitResultCallback
import net.grandcentrix.leicasdk.internal.util.hasMediaObjectInfo
import net.grandcentrix.leicasdk.internal.util.hasStorageInfo
import net.grandcentrix.leicasdk.internal.util.setDisposable
import net.grandcentrix.leicasdk.internal.util.toDisposable
import net.grandcentrix.leicasdk.media.MediaService
import net.grandcentrix.libleica.CameraStorage
import net.grandcentrix.libleica.FileFormat
import net.grandcentrix.libleica.LoadMediaResult
import net.grandcentrix.libleica.MediaFilter
import net.grandcentrix.libleica.MediaObjectInfo
import net.grandcentrix.libleica.Metadata
import net.grandcentrix.libleica.Priority
import net.grandcentrix.libleica.ProgressUpdate
import net.grandcentrix.libleica.ProgressUpdateStatus
import net.grandcentrix.libleica.Result
import net.grandcentrix.libleica.ResultCode
import net.grandcentrix.libleica.StorageInfo
import java.util.concurrent.Executors

/**
 * mScheduler runs the subscribe bodies of every Rx method except loadMediaObject, which uses
 * mSerialScheduler instead.
 */
internal class MediaServiceImpl(
    private val mMediaService: net.grandcentrix.libleica.MediaService,
    private val mScheduler: Scheduler,
    private val mSerialScheduler: Scheduler
) : MediaService {

    // A wide pool for general requests and a single thread for media object loading,
    // both shared by all instances created through this constructor
    constructor(mediaService: net.grandcentrix.libleica.MediaService) : this(
        mediaService,
        sharedScheduler,
        sharedSerialScheduler
    ) {}

    /**
     * Both executors are created once, when the companion is first used, and are then shared by
     * every instance built with the secondary constructor.
     */
    private companion object {
        val sharedScheduler: Scheduler = Schedulers.from(Executors.newFixedThreadPool(100))
        val sharedSerialScheduler: Scheduler = Schedulers.from(Executors.newFixedThreadPool(1))
    }

    /**
     * Nothing reaches the library until subscription. ResultCode.SUCCESS completes the
     * Completable, and any other code becomes a LeicaException built from the whole result.
     */
    override fun deleteMediaObject(mediaObjectId: String) =
        Completable.create { emitter ->
            OLSLog.d(tag, "Subscription started for deleteMediaObject: $mediaObjectId")
            val task = mMediaService.deleteMediaObjectFile(
                mediaObjectId,
                Priority.NORMAL,
                ResultCallbackWrapper.create { result ->
                    if (emitter.isDisposed) return@create
                    if (result.code == ResultCode.SUCCESS) {
                        OLSLog.d(tag, "Deleted on position: $mediaObjectId")
                        emitter.onComplete()
                    } else {
                        OLSLog.d(tag, "Error occurred while deleting MediaObject by id=$mediaObjectId")
                        emitter.onError(LeicaException(result))
                    }
                })
            // The task is attached only while the subscriber is still live, so a subscription
            // disposed during the library call does not get the task.
            if (!emitter.isDisposed) {
                emitter.setDisposable(task)
            }
        }.subscribeOn(mScheduler)

    /**
     * Progress updates are relayed as a stream: IN_PROGRESS emits the update, SUCCESS completes
     * and ERROR fails. Subscribers therefore see zero or more updates followed by one terminal
     * event.
     */
    override fun deleteMediaObjects(mediaObjectIds: List<String>) = Observable.create<ProgressUpdate> { emitter ->
        val progressCallback = ProgressCallbackWrapper { progress ->
            when (progress.status) {
                ProgressUpdateStatus.SUCCESS -> emitter.onComplete()
                ProgressUpdateStatus.ERROR -> {
                    // The progress update may carry no code, so OPERATION_FAILED is used in its
                    // place; the update's message is kept either way.
                    val errorCode = progress.code ?: ResultCode.OPERATION_FAILED
                    val leicaException = LeicaException(errorCode, progress.message)
                    emitter.onError(leicaException)
                }
                ProgressUpdateStatus.IN_PROGRESS -> {
                    emitter.onNext(progress)
                }
            }
        }

        // A fresh ArrayList copy is passed, so changes the caller later makes to its list do not
        // reach the running deletion.
        val task = mMediaService.deleteMediaObjects(
            ArrayList(mediaObjectIds),
            Priority.NORMAL,
            progressCallback
        )
        if (!emitter.isDisposed) {
            // The library may return no task; the safe call then passes null to setDisposable.
            emitter.setDisposable(task?.toDisposable())
        }
    }
        .subscribeOn(mScheduler)

    /**
     * Runs synchronously on the calling thread with no scheduler switch.
     */
    override fun filterMediaObjects(
        mediaIdsToFilter: List<String>,
        filter: MediaFilter
    ): List<String> = mMediaService.filterMediaObjects(ArrayList(mediaIdsToFilter), filter)

    override fun formatStorage(storage: CameraStorage) =
        Completable.create { emitter ->
            OLSLog.d(tag, "Subscription started for formatStore")
            val task = mMediaService.formatStorage(
                storage,
                Priority.NORMAL,
                ResultCallbackWrapper.emitCompletable(emitter)
            )
            if (!emitter.isDisposed) {
                emitter.setDisposable(task)
            }
        }.subscribeOn(mScheduler)

    /**
     * Each access builds a new Single, so the library's ID list is read on mScheduler at
     * subscription time, not when the property is read.
     */
    override val allMediaObjectIds: Single<List<String>>
        get() = Single.create<List<String>> { emitter ->
            val allMediaObjectIds = mMediaService.allMediaObjectIds
            emitter.onSuccess(allMediaObjectIds)
        }.subscribeOn(mScheduler)

    override fun getBLEOTSObjectIds(mediaObjectId: String): List<Long> =
        mMediaService.getBLEOTSObjectIds(mediaObjectId)

    /**
     * The library count is narrowed with toInt on every read.
     */
    override val getIgnoredMediaCount: Int
        get() = mMediaService.ignoredMediaCount.toInt()

    override fun getMediaObjectFileCachePath(mediaObjectId: String, format: FileFormat): String? =
        mMediaService.getMediaObjectFileCacheUrl(mediaObjectId, format)

    /**
     * useLowPriority = true sends the request at Priority.LOW; otherwise it goes at NORMAL.
     */
    override fun getMediaObjectInfo(mediaObjectId: String, useLowPriority: Boolean) =
        Single.create<MediaObjectInfo> { emitter ->
            OLSLog.d(tag, "Subscription started for getMediaObjectInfo: $mediaObjectId")
            val disposable = mMediaService.getMediaObjectInfo(
                mediaObjectId,
                if (useLowPriority) Priority.LOW else Priority.NORMAL,
                ResultCallbackWrapper.create { result: Result ->
                    if (emitter.isDisposed) return@create
                    if (result.code == ResultCode.SUCCESS) {
                        // A SUCCESS code alone is not enough: without media object info in the
                        // payload the Single fails with DOES_NOT_EXIST, so subscribers never
                        // receive an empty success.
                        if (result.hasMediaObjectInfo()) emitter.onSuccess(
                            result.payload!!.mediaObjectResult!!
                        ) else emitter.onError(
                            LeicaException(
                                ResultCode.DOES_NOT_EXIST,
                                "No MediaObjectInfo found!"
                            )
                        )
                    } else {
                        OLSLog.d(
                            tag,
                            "Error occurred while getting MediaObjectInfo by id=$mediaObjectId"
                        )
                        emitter.onError(LeicaException(result))
                    }
                })
            if (!emitter.isDisposed) {
                emitter.setDisposable(disposable)
            }
        }.subscribeOn(mScheduler)


    /**
     * Same flow as getMediaObjectInfo but without an ID; the priority comes from the same flag
     * mapping.
     */
    override fun getStorageInfo(useLowPriority: Boolean) = Single.create<StorageInfo> { emitter ->
        OLSLog.d(tag, "Subscription started for getStorageInfo")
        val disposable = mMediaService.getStorageInfo(
            if (useLowPriority) Priority.LOW else Priority.NORMAL,
            ResultCallbackWrapper.create { result: Result ->
                if (emitter.isDisposed) return@create
                if (result.code == ResultCode.SUCCESS) {
                    // As with media object info, a successful result that lacks storage info is
                    // turned into a DOES_NOT_EXIST error.
                    if (result.hasStorageInfo()) emitter.onSuccess(result.payload!!.storageInfoResult!!) else emitter.onError(
                        LeicaException(
                            ResultCode.DOES_NOT_EXIST,
                            "No StorageInfo found!"
                        )
                    )
                } else {
                    OLSLog.d(tag, "Error occurred while getting StorageInfo")
                    emitter.onError(LeicaException(result))
                }
            })
        if (!emitter.isDisposed) {
            emitter.setDisposable(disposable)
        }
    }.subscribeOn(mScheduler)


    override fun getUniqueImageId(path: String): String? = mMediaService.getUniqueImageId(path)

    /**
     * Suspends until the library callback fires. The second lambda extracts the metadata, so a
     * result without a payload or metadata yields null rather than an error.
     */
    override suspend fun loadMediaMetadata(
        mediaObjectId: String,
        format: FileFormat,
        priority: Priority
    ): Metadata? = awaitResultCallback(
        {
            mMediaService.loadMediaMetadata(mediaObjectId, format, priority, it)
        },
        { result ->
            result.payload?.metadataResult
        }
    )

    /**
     * The suppression silences deprecation warnings for the calls inside this method.
     */
    @Suppress("DEPRECATION")
    override fun loadMediaObject(
        mediaObjectId: String,
        fileFormat: FileFormat,
        loadIntegral: Boolean,
        chunkSize: Long?,
        useLowPriority: Boolean,
    ): Single<LoadMediaResult> = Single.create<LoadMediaResult> { emitter ->
        OLSLog.d(tag, "Subscription started for loadMediaObject: $mediaObjectId $fileFormat")
        // The library signature takes the callback before loadIntegral, chunkSize and priority, so
        // the arguments are interleaved in that order.
        val disposable = mMediaService.loadMediaObject(
            mediaObjectId, fileFormat,
            ResultCallbackWrapper.create { result: Result ->
                if (emitter.isDisposed) return@create
                // Example: with SUCCESS and a null loadMediaResult for ID "a1", the subscriber
                // gets DOES_NOT_EXIST with "media object a1 not found".
                if (result.code == ResultCode.SUCCESS) {
                    OLSLog.d(tag, "Loaded on position: $mediaObjectId $fileFormat")
                    val loadMediaResult = result.payload?.loadMediaResult
                    if (loadMediaResult != null)
                        emitter.onSuccess(loadMediaResult)
                    else
                        emitter.onError(
                            LeicaException(
                                ResultCode.DOES_NOT_EXIST,
                                "media object $mediaObjectId not found"
                            )
                        )
                } else {
                    OLSLog.d(
                        tag,
                        "Error occurred while loading media object $mediaObjectId $fileFormat"
                    )
                    emitter.onError(LeicaException(result))
                }
            }, loadIntegral, chunkSize,
            if (useLowPriority) Priority.LOW else Priority.NORMAL
        )

        // Same guard as elsewhere; because the body runs on the single-threaded scheduler, each
        // subscription's body waits for earlier ones to return first.
        if (!emitter.isDisposed) {
            emitter.setDisposable(disposable)
        }
    }.subscribeOn(mSerialScheduler)

    /**
     * The favorite flag comes before the ID, matching the library call's order; only SUCCESS
     * completes.
     */
    override fun markMediaObjectAsFavorite(
        isFavorite: Boolean,
        mediaObjectId: String
    ) = Completable.create { emitter ->
        OLSLog.d(
            tag,
            "Subscription started for markMediaObjectAsFavorite: $mediaObjectId"
        )
        val task = mMediaService.markMediaObjectAsFavorite(
            isFavorite,
            mediaObjectId,
            Priority.NORMAL,
            ResultCallbackWrapper.create { result ->
                if (emitter.isDisposed) return@create
                if (result.code == ResultCode.SUCCESS) {
                    emitter.onComplete()
                } else {
                    OLSLog.d(
                        tag,
                        "Error occurred while marking MediaObject as favorite by id=$mediaObjectId"
                    )
                    emitter.onError(LeicaException(result))
                }})
        if (!emitter.isDisposed) {
            emitter.setDisposable(task)
        }
    }.subscribeOn(mScheduler)

    /**
     * Synchronous pass-through that returns the library's mapping for the given old IDs.
     */
    override fun migrateToCameraUniqueIds(oldIds: HashSet<String>): HashMap<String, String> =
        mMediaService.migrateToCameraUniqueIds(oldIds)

    override fun migrateUniqueId(fileName: String, fileSize: Long): String? =
        mMediaService.migrateUniqueId(fileName, fileSize)

    /**
     * Suspends until the library's manual sync reports completion, forwarding each Short progress
     * value to progressClosure along the way.
     */
    override suspend fun performManualSync(progressClosure: (Short) -> Unit) {
        awaitProgressCallback(
            { mMediaService.performManualSync(it) },
            progressClosure
        )
    }

    /**
     * Each ID is paired with the list of formats in the caller's order. Both lists are copied into
     * new ArrayLists before the call, and a null chunkSize is passed through unchanged.
     */
    override fun preloadMediaObjects(
        mediaObjectIds: List<String>,
        formatsToTryInOrder: List<FileFormat>,
        chunkSize: Long?,
        useBackgroundPriority: Boolean,
    ) = Completable.create { emitter ->
        OLSLog.d(tag, "Subscription started for preloadMediaObjects")
        val task = mMediaService.preloadMediaObjectFiles(
            ArrayList(mediaObjectIds),
            ArrayList(formatsToTryInOrder),
            chunkSize,
            // Preloading never runs above low priority
            if (useBackgroundPriority) Priority.BACKGROUND else Priority.LOW,
            ResultCallbackWrapper.emitCompletable(emitter)
        )
        if (!emitter.isDisposed) {
            emitter.setDisposable(task)
        }
    }.subscribeOn(mScheduler)

    /**
     * Kept only as a pass-through to the library, which returns whether the ID was set.
     */
    @Deprecated("")
    override fun setUniqueImageId(path: String, uniqueId: String): Boolean =
        mMediaService.setUniqueImageId(path, uniqueId)

    /**
     * Although declared last, this is initialised during construction, so it is ready before any
     * subscription or callback can log with it.
     */
    private val tag = "MediaService"
}
