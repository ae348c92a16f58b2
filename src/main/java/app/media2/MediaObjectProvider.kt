package app.media2

import app.camera.connection.CameraInstance
import app.download.media.DownloadManager
import app.util2.DispatcherHolder
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import kotlinx.coroutines.rx2.asFlowable

internal class MediaObjectProvider(
    connectionHolder: CameraInstance,
    val persistedMediaObjectsStorage: PersistedMediaObjectStorage,
    downloadManager: DownloadManager,
    dispatchers: DispatcherHolder
) : MediaObjectLookup {

    private val database = connectionHolder.observeConnection()
    private val downloadManager = downloadManager
    private val dispatchers = dispatchers

    /**
     * combineLatest emits nothing until both the download state and the persistence state have a
     * value. The connection is read once via firstOrError. onErrorReturn turns a failed info
     * lookup into the disabled state instead of an error. After SAME_STATE filtering, extracted
     * states equal to the previous one are also dropped.
     */
    override fun getMediaObjectByPath(mediaObjectId: String): Flowable<*> {
        val downloadStatesFlow =
            downloadManager.observeItemState(mediaObjectId).asFlowable(dispatchers.io)

        // falls back to a disabled state when the media object info cannot be loaded
        @Suppress("UNCHECKED_CAST")
        val persistenceFlow = database.firstOrError()
            .flatMap { connection -> connection.getMediaObjectInfo(mediaObjectId) }
            .map(MediaInfoMapper(this, 0))
            .flatMapObservable(
                MediaInfoMapper(
                    this,
                    1
                ) as Function<Any, ObservableSource<Any>>
            )
            .onErrorReturn(ResultMapper.TO_DISABLED)
            .toFlowable(BackpressureStrategy.LATEST)

        // combines the download state with the persistence state of the media object
        return Flowable.combineLatest(
            downloadStatesFlow,
            persistenceFlow,
            DownloadStateCombiners.COMBINE
        )
            .distinctUntilChanged(DownloadStateCombiners.SAME_STATE)
            .map(ResultMapper.EXTRACT_VALUE)
            .distinctUntilChanged()
    }
}
