/*
 * Builds, for one media object id, a stream of its combined download and persistence state. The
 * download state comes from the download manager, turned into a Flowable on the io dispatcher. The
 * persistence state is loaded from the repository, passed through both MediaInfoMapper steps and
 * kept at its latest value. Through combineLatest, nothing is emitted until both streams have
 * produced a value.
 */
package app.media2

import app.download.media.MediaDownloadManager
import app.lifecycle2.EventLog
import app.media3.MediaObjectRepository
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import kotlinx.coroutines.rx3.asFlowable

internal class MediaObjectProvider(
    connectionHolder: MediaObjectRepository,
    val persistedMediaObjectsStorage: UniqueIdManager,
    downloadManager: MediaDownloadManager,
    dispatchers: EventLog
) : MediaObjectLookup {

    /**
     * Wrapping the repository in a Flowable lets firstOrError start the info lookup anew for each
     * subscription.
     */
    private val database = Flowable.just(connectionHolder)
    private val downloadManager = downloadManager
    private val dispatchers = dispatchers

    override fun getMediaObjectByPath(mediaObjectId: String): Flowable<*> {
        // Values from observeItemState arrive through asFlowable on dispatchers.io.
        val downloadStatesFlow =
            downloadManager.observeItemState(mediaObjectId).asFlowable(dispatchers.io)

        // falls back to a disabled state when the media object info cannot be loaded
        @Suppress("UNCHECKED_CAST")
        val persistenceFlow = database.firstOrError()
            .flatMap { connection -> connection.getMediaObjectInfo(mediaObjectId, false) }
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
            persistenceFlow as Flowable<PersistenceAndPermissionState>,
            DownloadStateCombiner.COMBINER
        )
            .distinctUntilChanged(DownloadStateCombiner.CHANGE_FILTER)
            .map(ResultMapper.EXTRACT_VALUE)
            .distinctUntilChanged()
    }
}
