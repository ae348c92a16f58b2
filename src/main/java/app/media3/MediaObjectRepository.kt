/*
 * Serves a connected camera's media through the SDK media service: ids, info, metadata,
 * thumbnails, previews, full downloads, deletion and favourite flags. Most calls reach the service
 * through getMediaService, which reads connectionService when a request runs, so a request built
 * before a connection exists fails only once it is subscribed. Connection-state changes and
 * debounced media events are handed to ConnectionEventConsumer together with this repository.
 * Callers see the id list through mediaIdsSubject. Thumbnail and preview loads share one retry
 * policy and wrap UpdateMediaObjectTask in Single.defer, so each subscription or retry runs the
 * task again.
 */
package app.media3

import app.camera.connection.ConnectionStateSource
import android.content.res.Resources
import app.camera.util.creationInstant
import app.camera.util.ModelResolver
import app.camera.util.toFileFormat
import app.download.media.MediaDownloadManager
import app.lifecycle2.EventLog
import logging.AppLogger
import app.media2.FileNameWithFileFormat
import app.media2.MediaObjectLookup
import app.media2.MediaRepository
import app.media2.MediaInfo
import app.media2.MetaData
import app.media2.MediaObjectProvider
import app.media2.Thumbnail
import app.favorites.FavoriteHandler
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.IOException
import app.media2.UniqueIdManager
import app.storage.ObjectStorage
import app.wakelock.ImageQuality
import com.evrerex.oneleicaapp.connection.LightweightConnectionException
import com.evrerex.oneleicaapp.connection.NotConnectedException
import com.github.davidmoten.rx3.RetryWhen
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import kotlinx.coroutines.rx3.await
import kotlinx.coroutines.rx3.rxSingle
import net.grandcentrix.leicasdk.connection.ConnectionService
import net.grandcentrix.leicasdk.media.MediaService
import net.grandcentrix.libleica.Event
import net.grandcentrix.libleica.FileFormat
import net.grandcentrix.libleica.MediaFilter
import net.grandcentrix.libleica.MediaObjectInfo
import net.grandcentrix.libleica.Metadata
import net.grandcentrix.libleica.Protocol
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit

/**
 * Subscribes to connection state and media events as soon as it is built, so it holds live
 * subscriptions from construction on.
 */
class MediaObjectRepository(
    internal val connectionProvider: ConnectionStateSource,
    private val persistedMediaObjectsStorage: UniqueIdManager,
    private val downloadManager: MediaDownloadManager,
    private val dispatchers: EventLog
) : MediaRepository, FavoriteHandler {
    var refreshSubscription: Disposable? = null
    internal var mediaIdsSubscription: Disposable? = null
    /**
     * Set from outside; while it is null every request that goes through getMediaService fails
     * with NotConnectedException.
     */
    var connectionService: ConnectionService? = null
    /**
     * Only read to choose the thumbnail size; null counts as a slow connection.
     */
    var connectionStatus: ConnectionFlags? = null
    internal var connectionSubscription: Disposable?

    private val scheduler = Schedulers.io()
    /**
     * With a 1.6 factor the waits run 50, 80, 128 ms and so on; a failure while offline is passed
     * on at once.
     */
    private val retryPolicy: Function<Flowable<out Throwable>, Flowable<Any>>

    /**
     * Starts with an empty list, so a new subscriber to getAllMediaObjectIds gets an empty list at
     * once, before any ids are known.
     */
    val mediaIdsSubject = BehaviorSubject.createDefault<List<String>>(emptyList())
    val mediaIdsEmitter = PublishSubject.create<Any>()
    /**
     * Returned as it stands by getStorageInfo.
     */
    var mediaIds: List<String> = emptyList()
    /**
     * Built on first use and then reused; it receives this repository.
     */
    private val lazyMediaService: Lazy<MediaObjectLookup> = lazy {
        MediaObjectProvider(this, persistedMediaObjectsStorage, downloadManager, dispatchers) }
    val isProtocolSupported: Boolean

    init {
        // Shared by the preview and thumbnail loads: up to 15 retries, 50 ms apart at first and
        // 1.6 times longer each time, while the camera stays connected.
        retryPolicy = RetryWhen.exponentialBackoff(50, TimeUnit.MILLISECONDS, 1.6)
            .maxRetries(15)
            .retryIf { connectionProvider.isOnline }
            .build()

        val list = listOf(Protocol.EPPN, Protocol.EPPC)
        val session = connectionProvider.getSession()
        // Read once at construction; with no session the protocol is null, which is not in the
        // list, so the flag is false.
        isProtocolSupported = session?.protocol in list

        connectionSubscription =
            connectionProvider.observeState().subscribe(ConnectionEventConsumer(this, 0))

        // A burst of refresh events triggers one update only after 500 ms without new events.
        // Rating changes pass the emitter too, but only added, removed and storage-changed events
        // refresh the ids.
        mediaIdsEmitter.filter { it is Event && EventTypeFilter.basicFilter.test(it) }
            .debounce(500, TimeUnit.MILLISECONDS, scheduler)
            .subscribe(ConnectionEventConsumer(this, 1))
    }

    /**
     * Embedded JPGs and every other format, such as small and medium thumbnails, are dropped; the
     * set removes duplicate name and quality pairs.
     */
    private fun toMediaFiles(info: MediaObjectInfo): Set<FileNameWithFileFormat> =
        info.formatInfos
            .mapNotNull { formatInfo ->
                when {
                    formatInfo.format == FileFormat.FULL_SIZE_JPG && !formatInfo.isEmbedded ->
                        FileNameWithFileFormat(formatInfo.fileName, ImageQuality.JPG)

                    formatInfo.format == FileFormat.FULL_SIZE_DNG ->
                        FileNameWithFileFormat(formatInfo.fileName, ImageQuality.DNG)

                    formatInfo.format == FileFormat.LARGE_THUMB ->
                        FileNameWithFileFormat(formatInfo.fileName, ImageQuality.LTHUMB)

                    formatInfo.format == FileFormat.VIDEO ->
                        FileNameWithFileFormat(formatInfo.fileName, ImageQuality.VIDEO)

                    else ->
                        null
                }
            }
            .toSet()

    /**
     * Reads fresh info with ignoreCache set, then downloads the matching files one after another;
     * if none match, the result is an empty list.
     */
    override fun findMediaObjects(mediaObjectId: String, fileFormat: ImageQuality) = getMediaObjectInfo(mediaObjectId, true)
            .let { info -> info.flatMap { objectInfo ->
                // Each file of the requested format, downloaded in full, in the order the camera
                // lists them.
                Observable.fromIterable(objectInfo.formatInfos)
                    .filter { formatInfo -> formatInfo.format == fileFormat.toFileFormat() }
                    .concatMapSingle { formatInfo ->
                        Single.defer(UpdateMediaObjectTask(this, true, mediaObjectId, false, formatInfo.format))
                    }
                    .toList() }}

    /**
     * Any failure becomes a Metadata with blank and null fields, so getMediaObjectById still
     * builds its MetaData.
     */
    override fun openMediaStream(mediaObjectId: String, fileFormat: FileFormat): Single<Metadata> = rxSingle(
        context = dispatchers.io) { MediaMetadataLoader(this@MediaObjectRepository, mediaObjectId, fileFormat)() }
        .onErrorReturnItem(
            Metadata("", "", "", "", null, null, null, null, null))

    /**
     * The format is converted when this is called, but the task runs only on subscription. A new
     * subscription runs it again.
     */
    override fun updateMediaObject(
        mediaObjectId: String,
        fileFormat: ImageQuality,
        forceDownload: Boolean,
        useCache: Boolean
    ): Single<Any> = fileFormat.toFileFormat().let { format ->
        UpdateMediaObjectTask(this, forceDownload, mediaObjectId, useCache, format).let { block ->
            Single.defer(block)}}

    /**
     * Always the same lazily built instance.
     */
    override fun getMediaObjectLookup(): MediaObjectLookup = lazyMediaService.value

    /**
     * fromCallable moves a missing connection into the Completable's error, not the caller's
     * stack.
     */
    override fun deleteMediaObject(mediaObjectId: String): Completable =
        Single.fromCallable { getMediaService() }
            .flatMapCompletable { service -> service.deleteMediaObject(mediaObjectId) }

    override fun setMediaObjectFlag(mediaObjectId: String, isFavorite: Boolean) =
        rxSingle(context = dispatchers.io) { getMediaService().markMediaObjectAsFavorite(isFavorite, mediaObjectId).await() }

    /**
     * Uses cached info. It prefers the full-size JPG format for the metadata and otherwise takes
     * the first listed format. If no formats are listed, first() throws and the Single fails.
     */
    override fun getMediaObjectById(mediaObjectId: String) = rxSingle(dispatchers.io) {
        getMediaObjectInfo(
            mediaObjectId,
            false
        ).await().let { mediaObject ->
            val format = mediaObject.formatInfos.firstOrNull { formatInfo -> formatInfo.format ==
                    FileFormat.FULL_SIZE_JPG }?.format ?: mediaObject.formatInfos.first().format
            // The look id, when present, is resolved to a model by ModelResolver; otherwise the
            // model is null.
            openMediaStream(mediaObjectId, format)
                .await().let { stream ->
                    MetaData(
                        mediaObject.baseName,
                        stream.creationInstant(),
                        stream.lookId?.let { lookId -> ModelResolver.findModel(lookId.toString()) },
                        toMediaFiles(mediaObject))}}}

    /**
     * The small or medium thumbnail is emitted until the preview emits, then its stream ends.
     * Errors are logged and passed on.
     */
    override fun getMediaObjectPreview(mediaObjectId: String) = FileFormat.LARGE_THUMB.let { format ->
        // The SDK's cached large thumbnail if there is one; only a missing one is loaded from the
        // camera.
        Callable { getMediaService().getMediaObjectFileCachePath(mediaObjectId, format) ?: throw Resources.NotFoundException() }.let { block ->
            Single.fromCallable(block)
                .map { path -> MediaInfoMapper.thumbnailMapper.apply(path) as Thumbnail }.let { source ->
                    Function<Throwable, Single<Thumbnail>> { error ->
                        if (error is Resources.NotFoundException) {
                            // No forced download and no cache, in the argument positions
                            // updateMediaObject uses for forceDownload and useCache.
                            Single.defer(UpdateMediaObjectTask(this@MediaObjectRepository, false, mediaObjectId, false, format))
                        } else {
                            // Other errors, including a missing connection from getMediaService,
                            // reach retryWhen and are retried while online.
                            Single.error(error)
                        } }
                    .let { mapper ->
                        source.onErrorResumeNext(mapper)
                            .retryWhen(retryPolicy).toFlowable().let { preview ->
                                getMediaObjectThumbnail(mediaObjectId).let { mediaObjectThumbnail ->
                                    Flowable.merge(
                                        mediaObjectThumbnail.takeUntil(preview), preview)
                                        .doOnError { error -> AppLogger.e(error, "Could not load the preview of $mediaObjectId") }}}}}}}

    override fun getAllMediaObjectIds(): Observable<List<String>> =
        mediaIdsSubject.hide()

    /**
     * Width and height are maximised separately: files of 6000x4000 and 4000x6000 give 6000x6000,
     * and no files give 0x0.
     */
    override fun openMediaObject(
        mediaObjectId: String,
        ignoreCache: Boolean
    ) = getMediaObjectInfo(mediaObjectId, ignoreCache)
        .map { info ->
            // The size is the largest of its files'.
            MediaInfo(
                info.mediaObjectId,
                info.formatInfos.maxOfOrNull { it.width } ?: 0,
                info.formatInfos.maxOfOrNull { it.height } ?: 0,
                info.orientation,
                info.isFavorite,
                formatInfos = info.formatInfos,
            ) }

    /**
     * Single.just captures the list at call time, not at subscription.
     */
    override fun getStorageInfo(): Single<List<String>> = Single.just(mediaIds)

    /**
     * The format is chosen at call time. The task uses the cache without forcing a download, and
     * retryWhen resubscribes the deferred task, so each retry loads again.
     */
    override fun getMediaObjectThumbnail(mediaObjectId: String) =
        connectionStatus.let { status ->
            if (status != null && status.hasFastConnection) FileFormat.MEDIUM_THUMB else FileFormat.SMALL_THUMB
        }.let { format -> UpdateMediaObjectTask(
            this,
            false,
            mediaObjectId,
            true,
            format
        ).let { block -> Single.defer(block) }.retryWhen(retryPolicy).toFlowable() }

    override fun removeMediaObjectFile(mediaObjectId: String): Single<Any> =
        Single.just(ObjectStorage.None)

    /** The camera's favourites among its media, read again each time its media change; shared by the grid's items. */
    private val favorites: Observable<Set<String>> = getAllMediaObjectIds().observeOn(scheduler)
        .map { ids -> ids.filter { id -> getMediaObjectInfo(id, false).blockingGet().isFavorite == true }.toSet() }
        .replay(1).refCount()

    /**
     * The shared stream replays its latest set, so a late subscriber gets it at once. The ids'
     * info is read only while someone subscribes.
     */
    override fun observeFavorites(): Observable<Set<String>> = favorites

    /**
     * Blocks the calling thread and uses cached info.
     */
    override fun loadMediaInfo(mediaObjectId: String): MediaInfo = openMediaObject(mediaObjectId, false).blockingGet()

    /** The media object's thumbnail from the camera, decoded from the file it is kept in. */
    override fun loadThumbnail(mediaObjectId: String): Bitmap =
        getMediaObjectThumbnail(mediaObjectId).blockingFirst().file.let { BitmapFactory.decodeFile(it.path) }
            ?: throw IOException("Thumbnail of $mediaObjectId can't be read")

    /**
     * An empty input returns at once without touching the service.
     */
    fun filterMediaIds(
        mediaIdsToFilter: Collection<String>,
        phase: Boolean?,
        hasGPS: Boolean,
        isDCIM: Boolean,
        isVideo: Boolean
    ) = if (mediaIdsToFilter.isEmpty()) { emptyList() } else
        try {
            getMediaService().filterMediaObjects(
                mediaIdsToFilter.toList(), MediaFilter(
                    phase, hasGPS,isDCIM, isVideo))
        } catch (illegalState: IllegalStateException) {
            // Only IllegalStateException is caught here and turned into an empty list; other
            // exceptions reach the caller.
            AppLogger.e(illegalState, "Could not get filtered media ids")
            emptyList()
        }

    /**
     * Throws NotConnectedException without a connection service, and
     * LightweightConnectionException when the connection has no media service.
     */
    fun getMediaService(): MediaService {
        val connectionService = connectionService ?: throw NotConnectedException()
        return connectionService.mediaService ?: throw LightweightConnectionException()
    }

    /**
     * The service is looked up at subscription, so each retry uses the current connection.
     */
    fun getMediaObjectInfo(
        mediaObjectId: String, ignoreCache: Boolean
    ): Single<MediaObjectInfo> = mediaObjectId.let { id ->
                Single.fromCallable { getMediaService() }
                    .flatMap { service -> service.getMediaObjectInfo(id, ignoreCache) }}

    fun subscribeToMediaIds() {
        // Dropping the old subscription first keeps two id streams from feeding the consumer at
        // once.
        mediaIdsSubscription?.dispose()

        // Without a connection or media service the field becomes null and no ids are observed.
        mediaIdsSubscription = connectionService?.mediaService?.allMediaObjectIds
            ?.subscribe(ConnectionEventConsumer(this, 3))
    }
}
