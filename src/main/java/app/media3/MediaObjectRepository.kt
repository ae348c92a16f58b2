package app.media3

import app.camera.connection.ConnectionStateSource
import app.media.list.FilterStateFunction
import app.camera.util.DbAndDateUtils
import app.camera.util.ModelResolver
import app.camera.util.toFileFormat
import app.download.media.DownloadManager2
import app.files.FileDeleteTask
import app.gallery5.MediaTransform
import app.lifecycle2.EventLog
import app.logging.AppLogger
import app.media.fetch.ObjectFetch
import app.media.task.BackgroundTask
import app.media2.FileNameWithFileFormat
import app.media2.MediaObjectLookup
import app.media2.MediaRepository
import app.media2.MetaData
import app.media2.UniqueIdManager
import app.reactive.ObservableCollector
import app.retry.ComponentContainer
import app.storage.ObjectStorage
import app.sync.SessionDbTask
import app.wakelock.ImageQuality
import com.evrerex.oneleicaapp.connection.LightweightConnectionException
import com.evrerex.oneleicaapp.connection.NotConnectedException
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.rx2.rxSingle
import leica.CameraInfo2
import net.grandcentrix.leicasdk.connection.ConnectionService
import net.grandcentrix.leicasdk.internal.connection.DeferredTask
import net.grandcentrix.leicasdk.media.MediaService
import net.grandcentrix.libleica.FileFormat
import net.grandcentrix.libleica.MediaFilter
import net.grandcentrix.libleica.MediaObjectInfo
import net.grandcentrix.libleica.Metadata
import net.grandcentrix.libleica.Protocol
import java.util.concurrent.TimeUnit

internal class MediaObjectRepository(
    private val connectionProvider: ConnectionStateSource,
    private val persistedMediaObjectsStorage: UniqueIdManager,
    private val downloadManager: DownloadManager2,
    private val dispatchers: EventLog
) : MediaRepository {
    var refreshSubscription: Disposable? = null
    private var mediaIdsSubscription: Disposable? = null
    var connectionService: ConnectionService? = null
    var connectionStatus: ConnectionStatus? = null
    private var connectionSubscription: Disposable

    private val scheduler = Schedulers.io()
    private val retryPolicy: ObservableCollector

    /**
     * Starts empty so new subscribers always receive a list at once.
     */
    val mediaIdsSubject = BehaviorSubject.createDefault<List<String>>(emptyList())
    val mediaIdsEmitter = PublishSubject.create<Any>()
    var mediaIds: List<String> = emptyList()
    /**
     * Created on the first lookup request and reused afterwards. Kotlin's default lazy is
     * synchronized.
     */
    private val lazyMediaService: Lazy<MediaObjectLookup> = lazy { DeferredTask(6, this@MediaObjectRepository).invoke() }
    val isProtocolSupported: Boolean

    init {
        // Shared by the preview and thumbnail loads.
        retryPolicy = ComponentContainer(14).apply {
            backoff(1.6, 50, -1, TimeUnit.MILLISECONDS)
            maxAttempts = 15
            retryHandler = SessionDbTask(
                9,
                this@MediaObjectRepository
            )
        }.build()

        val list = listOf(Protocol.EPPN, Protocol.EPPC)
        val session = connectionProvider.session as? CameraInfo2
        // Computed once at construction. A null or non-CameraInfo2 session gives false, and later
        // session changes never update it.
        isProtocolSupported = session?.protocol in list

        connectionSubscription =
            connectionProvider.observeState().subscribe(ConnectionEventConsumer(this, 0))

        // A burst of refresh events triggers one update only after 500 ms without new events.
        mediaIdsEmitter.filter(RefreshEventFilter)
            .debounce(500, TimeUnit.MILLISECONDS, scheduler)
            .subscribe(ConnectionEventConsumer(this, 1))
    }

    private fun toMediaFiles(info: MediaObjectInfo): Set<FileNameWithFileFormat> =
        info.formatInfos
            .mapNotNull { formatInfo ->
                when {
                    // Embedded JPGs are skipped. Formats outside these four map to null and are
                    // dropped, and the Set collapses duplicate entries.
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
     * Always bypasses the cache when reading the info.
     */
    override fun findMediaObjects(mediaObjectId: String, fileFormat: ImageQuality) = getMediaObjectInfo(mediaObjectId, true)
            .let { info -> MediaTransform(
                9,
                fileFormat,
                this
            ).let { mapper -> info.flatMap(mapper) }}

    /**
     * Any failure yields an empty Metadata of blank strings and nulls, so this Single never
     * errors.
     */
    override fun openMediaStream(mediaObjectId: String, fileFormat: FileFormat): Single<Metadata> = rxSingle(
        context = dispatchers.IO, block = OpenMediaStreamTask(
            this@MediaObjectRepository, mediaObjectId, fileFormat))
        .onErrorReturnItem(
            Metadata("", "", "", "", null, null, null, null, null))

    override fun updateMediaObject(
        mediaObjectId: String,
        fileFormat: ImageQuality,
        forceDownload: Boolean,
        useCache: Boolean
    ): Single<Any> = fileFormat.toFileFormat().let { format ->
        UpdateMediaObjectTask(this, forceDownload, mediaObjectId, useCache, format).let { block ->
            Single.defer(block)}}

    override fun getMediaObjectLookup(): MediaObjectLookup = lazyMediaService.value

    /**
     * The fetch runs only on subscription, not when this method is called.
     */
    override fun deleteMediaObject(mediaObjectId: String): Completable =
        Single.fromCallable(FetchMediaObjectTask(this@MediaObjectRepository, 2))
            .let { source -> FileDeleteTask(mediaObjectId, 22).let { completableFunction ->
                source.flatMapCompletable(completableFunction)
            }}

    override fun setMediaObjectFlag(mediaObjectId: String, isFavorite: Boolean) =
        rxSingle(context = dispatchers.IO, block = SetMediaObjectFlagTask(this@MediaObjectRepository, mediaObjectId, isFavorite))

    override fun getMediaObjectById(mediaObjectId: String) = rxSingle(dispatchers.IO) {
        getMediaObjectInfo(
            mediaObjectId,
            false
        ).await().let { mediaObject ->
            val format = mediaObject.formatInfos.firstOrNull { formatInfo -> formatInfo.format ==
                    FileFormat.FULL_SIZE_JPG }?.format ?: mediaObject.formatInfos.first().format
            openMediaStream(mediaObjectId, format)
                .await().let { stream ->
                    MetaData(
                        mediaObject.baseName,
                        DbAndDateUtils.creationInstant(stream),
                        stream.lookId?.let { lookId -> ModelResolver.findModel(lookId.toString()) },
                        toMediaFiles(mediaObject))}}}

    override fun getMediaObjectPreview(mediaObjectId: String) = FileFormat.LARGE_THUMB.let { format ->
        BackgroundTask(this, mediaObjectId, format, 3).let { block ->
            Single.fromCallable(block)
                .map(PreviewMapper).let { source -> MediaTransform(11, this@MediaObjectRepository, mediaObjectId)
                    .let { mapper ->
                        source.onErrorResumeNext(mapper)
                            .retryWhen(retryPolicy).toFlowable().let { preview ->
                                getMediaObjectThumbnail(mediaObjectId).let { mediaObjectThumbnail ->
                                    Flowable.merge(
                                        mediaObjectThumbnail.takeUntil(preview), preview)
                                        .onErrorReturn(FileDeleteTask(
                                            mediaObjectId,
                                            23
                                        ))}}}}}}

    override fun getAllMediaObjectIds(): Observable<List<String>> =
        mediaIdsSubject.hide()

    override fun getMediaObjectByPath(
        mediaObjectId: String,
        ignoreCache: Boolean
    ) = getMediaObjectInfo(mediaObjectId, ignoreCache)
        .map(FilterStateFunction(
            this@MediaObjectRepository,
            3
        ))

    /**
     * mediaIds is read when this is called, not when the Single is subscribed.
     */
    override fun getStorageInfo(): Single<List<String>> = Single.just(mediaIds)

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

    override fun removeMediaObjectFile(mediaObjectId: String): Single<Any?> =
        Single.just(ObjectStorage.None)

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
            AppLogger.e(illegalState, "Could not get filtered media ids")
            emptyList()
        }

    fun getMediaService(): MediaService {
        // NotConnectedException means no connection at all. LightweightConnectionException means
        // connected but without a media service.
        val connectionService = connectionService ?: throw NotConnectedException()
        return connectionService.mediaService ?: throw LightweightConnectionException()
    }

    fun getMediaObjectInfo(
        mediaObjectId: String, ignoreCache: Boolean
    ): Single<MediaObjectInfo> = mediaObjectId.let { id ->
            ObjectFetch(id, ignoreCache, 1).let { mapper ->
                Single.fromCallable(
                    FetchMediaObjectTask(this@MediaObjectRepository, 1)
                )
                    .let { source -> source.flatMap(mapper) }}}

    fun subscribeToMediaIds() {
        // The previous subscription is disposed first, so only one source feeds the ids. Without a
        // connection or media service the field becomes null.
        mediaIdsSubscription?.dispose()

        mediaIdsSubscription = connectionService?.mediaService?.allMediaObjectIds
            ?.subscribe(ConnectionEventConsumer(this, 3))
    }
}
