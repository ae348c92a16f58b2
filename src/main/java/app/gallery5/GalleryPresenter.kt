/*
 * Presents the camera gallery: it turns the camera's media repository and the chosen filters into
 * the grid's id list, keeps a selection for deleting, selecting and unselecting media, and reports
 * busy, empty and filter state through `state` and `uiState`. `attachView` wires scroll, download,
 * battery and camera-state streams; `onStart`, `onStop` and `unsubscribe` start, pause and release
 * them. Each change to the selection or the items ends in `updateUi`, which recomputes `state` and
 * refreshes the view's menu. `photoRepository` is read each time as its current
 * `MediaObjectRepository`, and `connectionHolder` as a `CameraConnection`.
 */
package app.gallery5

import app.analytics.Analytics
import analytics4.AnalyticsEvent
import app.camera.connection.CameraConnection
import remote.AppPreferences as ConnectionPreferences
import app.camera.connection.ConnectionRepository
import app.camera.connection.ConnectionStateSource
import app.camera.status.ConnectedState
import app.common.SelectionSource
import app.common.requireConnectionService
import media.deletion.MediaDeletionAction
import app.download.media.DownloadController as DownloadStates
import app.downloadobserver.DownloadObserver
import app.errors.loggingErrorHandler
import app.lifecycle2.EventLog
import app.media3.MediaObjectRepository
import filterrepository.DarkFilterRepository
import filtertype.FiltertypeOption
import app.gallery4.ConnectionState as GalleryEventView
import app.gallerycore.SelectionChangedEvent
import app.download.media.MediaDownloadManager as MediaDownloads
import app.scroll.ScrollEvents
import app.scroll.ScrollIdle
import app.sort.GallerySort
import app.storage.DeviceStorage as MediaStorage
import app.tracking.ProcessTracker
import camera.SdCardRefreshEvents
import app.util.runOnView

import android.widget.Toast

import androidx.fragment.app.Fragment

import com.evrerex.core.analytics.LocationFrom
import com.evrerex.gallery.R

import kotlin.time.Duration.Companion.seconds

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.internal.functions.Functions
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.subjects.BehaviorSubject
import timber.log.Timber
import io.reactivex.rxjava3.subjects.PublishSubject
import app.gallery.GallerySource
import app.favorites.FavoriteHandler
import kotlinx.coroutines.flow.update

import net.grandcentrix.libleica.CameraState
import net.grandcentrix.libleica.Event
import net.grandcentrix.libleica.EventType
import net.grandcentrix.libleica.FileFormat
import app.menu.MenuEntry
import com.evrerex.oneleicaapp.gallery.list.sortAndFilter.parameter.FilterParameter
import gallery.filter.FilterCategory
import net.grandcentrix.libleica.InfoType

/**
 * Every item of `photoRepository` is cast to `MediaObjectRepository`, and `connectionHolder` is
 * cast to `CameraConnection`. Any other type fails with a `ClassCastException` when it is first
 * used.
 */
class GalleryPresenter(
    downloads: MediaDownloads,
    val photoRepository: Flowable<*>,
    val connectionHolder: ConnectionStateSource,
    val mediaSource: ConnectionRepository,
    val preferences: ConnectionPreferences,
    val downloadStates: DownloadStates,
    analytics: Analytics,
    val storage: MediaStorage,
    val filters: DarkFilterRepository,
    val gallerySort: GallerySort,
    val scrollIdleFlow: ScrollEvents,
    val scrollIdlePositionFlow: Flowable<*>,
    val ioScheduler: Scheduler,
    val mainScheduler: Scheduler,
    eventLog: EventLog
) : app.gallery4.GalleryPresenter(analytics) {

    /**
     * Emits a `SelectionChangedEvent` holding `selection.values` only when `setSelected` really
     * adds or removes an id. As a `BehaviorSubject`, it hands its latest event to each new
     * subscriber.
     */
    val stateSubject: BehaviorSubject<SelectionChangedEvent> = BehaviorSubject.create()
    /**
     * Watches downloads for the repository's media. `releaseResources` disposes its progress and
     * state subscriptions.
     */
    val downloadObserver: DownloadObserver = DownloadObserver(photoRepository, downloads)
    /**
     * The grid starts outside selection mode with no items and nothing selected. The
     * `LinkedHashSet` keeps ids in the order they were selected and holds each id once.
     */
    val selection: CameraGallerySelection = CameraGallerySelection().apply {
        isSelectionMode = false
        values = LinkedHashSet()
        items = emptyList()
    }
    /**
     * Each value writes `selection.mediaIds` onto the repository that `StateMapper(this, 2)`
     * yields. With `LATEST` backpressure, values that arrive while a lookup runs collapse into the
     * newest one.
     */
    val scrollSubject = PublishSubject.create<Any>()
    private var lastState: Any = emptyMap<Any, Any>()

    /**
     * The scroll-state subscription made by the last `attachView`; it is disposed before a new one
     * replaces it.
     */
    private var viewDisposable: Disposable? = null
    /**
     * The thumbnail preloading chain. It is replaced on each attach and disposed in
     * `pauseObserving`.
     */
    private var updateRef: Disposable? = null
    private var sessionHolder: Disposable? = null
    /**
     * `observeBatteryLevel` starts no second observation while this one is live.
     */
    private var batteryLevelSubscription: Disposable? = null
    /**
     * Set only for the camera models listed in `attachView`; disposed on re-attach and in
     * `pauseObserving`.
     */
    private var cameraStateSubscription: Disposable? = null

    /**
     * The grid starts enabled, neither refreshing nor loading.
     */
    private val uiState: MutableStateFlow<GalleryUiState> = MutableStateFlow(GalleryUiState(
            gridEnabled = true,
            refreshing = false,
            loading = false
    ))
    /**
     * Exposes the same `MutableStateFlow` object as `uiState`, so writes through either name reach
     * the same collectors.
     */
    val uiStateView: MutableStateFlow<GalleryUiState> = uiState

    /**
     * The `SupervisorJob` keeps one failed child from cancelling the others. `releaseResources`
     * cancels the scope, after which it starts no new work.
     */
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * True from the start of a deletion in `onSelectAll` until it ends; `updateUi` shows it as
     * `isBusy`.
     */
    private var isRefreshing = false
    private var isFirstLoad = false
    private val timeSource: ProcessTracker = SdCardRefreshEvents.sdCardRefresh

    /**
     * Set on the main scheduler: true for every scroll event except `ScrollIdle`.
     */
    private var isScrolling = false

    /** Each value makes the fragment load its grid again. */
    val refreshSubject: PublishSubject<Any> = PublishSubject.create()

    /**
     * The camera's media, as the grid shows them: the ids of the repository's media, each time they
     * or the chosen filters change, filtered by the chosen media and file types and sorted as chosen.
     */
    val gallerySource: GallerySource = object : GallerySource {
        // The first `switchMap` drops the ids of an earlier repository as soon as a new one
        // arrives. The second reruns `filtered` on the IO scheduler each time the chosen filters
        // change, and drops any filtering still running for an older id list.
        override fun mediaObjectIds(): Observable<List<String>> =
            photoRepository.switchMap { repository ->
                (repository as MediaObjectRepository).getAllMediaObjectIds().toFlowable(BackpressureStrategy.LATEST)
                    .map { ids -> repository to ids }
            }.toObservable()
                .switchMap { (repository, ids) -> filters.selectedFiltersSubject().observeOn(ioScheduler).map { chosen -> filtered(repository, ids, chosen) } }
                // The empty label follows each new list, whenever it comes after the view's first state.
                .doOnNext { selection.items = it; updateUi() }

        // Blocks the calling thread until `photoRepository` emits its first repository.
        override val mediaLoader: FavoriteHandler
            get() = photoRepository.blockingFirst() as MediaObjectRepository
    }

    /**
     * Written by `updateUi` and by the camera-state observer in `attachView`; `state` is its
     * read-only view.
     */
    val _state: MutableStateFlow<GalleryState> = MutableStateFlow(GalleryState())
    val state: StateFlow<GalleryState> = _state.asStateFlow()

    /** What the view is to do, run by the fragment with itself as the view. */
    val events: MutableSharedFlow<(Any?) -> Any?> = MutableSharedFlow(extraBufferCapacity = 16)

    /** The camera gallery's view, while one is attached. */
    val currentView: GalleryView?
        get() = view as GalleryView?

    fun requireView(): GalleryView = checkNotNull(currentView) { "No view attached" }

    /** The grid takes input only while the camera is connected. */
    fun setCameraConnected(connected: Boolean) {
        // Only `gridEnabled` changes; `refreshing` and `loading` keep their values.
        uiState.update { it.copy(gridEnabled = connected) }
    }

    override fun attachView(view: GalleryEventView) {
        super.attachView(view)

        // Disposing the previous scroll subscription keeps a re-attached view from running two of
        // them.
        viewDisposable?.dispose()

        // `share` gives the `isScrolling` observer and the idle-position chain one upstream
        // subscription, while either of them is subscribed.
        val scrollEvents = scrollIdleFlow.events()
                .subscribeOn(ioScheduler).share()
        val onScrollTerminated = { Timber.d("Gallery scroll events ended") }
        val items = scrollEvents.observeOn(mainScheduler)
                .doOnError { onScrollTerminated() }
                .doOnComplete(onScrollTerminated)
                .subscribeBy(onError = { Timber.e(it, "Gallery scroll events failed") }, onNext = { isScrolling = it !is ScrollIdle })

        // The scroll subscription is kept both among the view's disposables and in
        // `viewDisposable`, so the next attach can dispose it.
        addViewDisposable(items)
        viewDisposable = items

        // Stops the preloading of the previous attach before a new chain is built.
        updateRef?.dispose()

        // A list that stops scrolling, or new media, loads the thumbnails around what is shown.
        val idleEvents = scrollEvents.filter { it is ScrollIdle }.cast(ScrollIdle::class.java)
                .toFlowable(BackpressureStrategy.BUFFER)
                .map { ScrollPositionChanged(VisiblePositions(it.firstPosition, it.lastPosition)) as MediaEvent }
        // Consecutive events that are equal by `equals` are dropped, so an idle list at the same
        // place does not load again.
        val idleUpdates = idleEvents.distinctUntilChanged().observeOn(ioScheduler)
        // Each item of `scrollIdlePositionFlow` is read as a list, and each element becomes its
        // `toString`.
        val positionUpdates = scrollIdlePositionFlow.map { MediaObjectsChanged((it as List<*>).map(Any?::toString)) as MediaEvent }
                .distinctUntilChanged()
                .observeOn(ioScheduler)
        // The default buffer size serves as both the maximum concurrency and the prefetch of
        // `flatMap`. `delayErrors` is false, so the first error ends the merged stream.
        val bufferSize = Flowable.bufferSize()
        val galleryUpdates = Flowable.merge(idleUpdates, positionUpdates)
                .flatMap<Any>({ event -> StateMapper(this, 0).apply(event) as Flowable<Any> }, false, bufferSize, bufferSize)
                .map(StateMapper(this, 1))
        // `concatMapCompletable` runs one preload at a time, and each update waits for the
        // previous one. An error stops preloading until the next attach and is only logged.
        updateRef = galleryUpdates.concatMapCompletable { update -> preloadThumbnails(update as Triple<*, *, *>) }
                .subscribeOn(ioScheduler)
                .subscribeBy(onError = loggingErrorHandler())

        // The result of `StateMapper(this, 2)` is cast to `MediaObjectRepository`; a failure there
        // reaches the missing-error handler.
        addViewDisposable(
                scrollSubject.toFlowable(BackpressureStrategy.LATEST).flatMapSingle { StateMapper(this, 2).apply(Unit) as Single<*> }
                        .subscribe({ (it as MediaObjectRepository).mediaIds = selection.mediaIds }, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION)
        )
        // Each finished download recomputes the empty, busy and filter state on the main
        // scheduler.
        addViewDisposable(
                downloadObserver.observe()
                        .subscribeOn(ioScheduler)
                        .observeOn(mainScheduler)
                        .subscribe({ Timber.d("Camera gallery: $it downloaded"); updateUi() }, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION)
        )
        // The battery observation starts only if none is running and a connection service exists;
        // `updateUi` then sets the first state for this view.
        observeBatteryLevel()
        updateUi()

        val connection = connectionHolder as CameraConnection
        // With no session or model, the camera state is not observed at all.
        val model = connection.getSession()?.model ?: return
        // Only these camera models report their camera state
        when (model.ordinal) {
            // Camera state is observed only when the model's ordinal is one of these seven values;
            // for any other ordinal the method ends here.
            21, 22, 23, 28, 29, 30, 31 -> {
                cameraStateSubscription?.dispose()
                val services = connection.connectionService
                if (services != null) {
                    // `isRecording` becomes true in either of two cases. One is that the camera
                    // reports record mode. The other is that `isBusy` is already set, and `isBusy`
                    // is true while a deletion runs.
                    cameraStateSubscription = services.controlService.observeCameraState()
                            .subscribeOn(ioScheduler)
                            .observeOn(ioScheduler)
                            .subscribeBy(onError = loggingErrorHandler(), onNext = { state: CameraState ->
                                // Being busy also counts as recording.
                                _state.update { it.copy(isRecording = state.inRecmode || it.isBusy) }
                            })
                    // Returning here skips the failure handling below, which is reached only when
                    // the connection service is missing.
                    return
                }
                Timber.e("Failed observing camera state. Active connection service is not available")
                // With no service, the grid stops taking input and the refresh indicator is
                // cleared.
                uiState.update { it.copy(gridEnabled = false, refreshing = false) }
            }
        }
    }

    /** The ids whose files match one of the chosen types (all, if none is chosen), oldest first if chosen, else newest first. */
    private fun filtered(repository: MediaObjectRepository, ids: List<String>, chosen: List<MenuEntry>): List<String> {
        // Sort entries do not filter. For example, choosing VIDEOS and OLDEST_FIRST leaves only
        // VIDEOS here.
        val types = chosen.filter { (it as FilterParameter).category != FilterCategory.SORT }
        // With no type chosen, every id is kept and no media info is fetched.
        val matching = if (types.isEmpty()) ids else ids.filter { id ->
            val formats = repository.getMediaObjectInfo(id, false).blockingGet().formatInfos.map { it.format }
            types.any { type ->
                when (type) {
                    FilterParameter.VIDEOS -> FileFormat.VIDEO in formats
                    // A medium counts as a photo when none of its files is a video.
                    FilterParameter.PHOTOS -> FileFormat.VIDEO !in formats
                    FilterParameter.DNG -> FileFormat.FULL_SIZE_DNG in formats
                    else -> FileFormat.FULL_SIZE_JPG in formats
                }
            }
        }
        // The ids are sorted by their string order, ascending or descending.
        return if (FilterParameter.OLDEST_FIRST in chosen) matching.sorted() else matching.sortedDescending()
    }

    /** Loads the thumbnails of the ids in the range, one after the other; a failed one is skipped. */
    private fun preloadThumbnails(update: Triple<*, *, *>): Completable {
        // The triple holds the repository, the ids and the range of visible positions, in that
        // order.
        val repository = update.first as MediaObjectRepository
        val ids = (update.second as List<*>).map(Any?::toString)
        val range = update.third as IntRange
        // Both ends are clamped to the list. With 10 ids, the range 8..12 loads ids 8 and 9. The
        // range 12..15 gives an empty window, and negative starts clamp to 0.
        val window = ids.subList(range.first.coerceIn(0, ids.size), (range.last + 1).coerceIn(0, ids.size))
        return Flowable.fromIterable(window).concatMapCompletable {
            // Only completion matters: emitted thumbnails are ignored, and a failure completes
            // quietly so the next id still loads.
            repository.getMediaObjectThumbnail(it).ignoreElements().onErrorComplete()
        }
    }

    override fun onStart() = startObserving()

    override fun onStop() = pauseObserving()

    override fun unsubscribe() = releaseResources()

    fun startObserving() {
        val connection = connectionHolder as CameraConnection
        // Only a change in connection state passes `distinctUntilChanged`, so battery observation
        // is tried again each time the camera becomes connected.
        val connectionDisposable = connection.observeState().map { it is ConnectedState }.distinctUntilChanged()
            .observeOn(mainScheduler)
            .subscribe({ hasConnection ->
                if (hasConnection == true) {
                    observeBatteryLevel()
                }
            }, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION)
        addDisposable(connectionDisposable)

        if (connection.getSession()?.model != null) {
            // Photo updates are only observed for these camera models
            when (connection.getSession()?.model?.ordinal) {
                // For these model ordinals, the repository's media ids are watched, and each
                // non-empty list's size is logged.
                null, 2, 4, 5, 39, 40 -> addDisposable(
                    photoRepository.map { (it as MediaObjectRepository).mediaIds }.filter { it.isNotEmpty() }
                        .subscribeBy(onError = loggingErrorHandler(), onNext = { Timber.d("Camera gallery: ${it.size} media") })
                )
            }
        }
    }

    fun releaseResources() {
        // Cancelling the scope stops any coroutine work started in it. The download observer's two
        // subscriptions are disposed separately.
        scope.cancel()
        downloadObserver.progressSubscription?.dispose()
        downloadObserver.stateSubscription?.dispose()
    }

    fun pauseObserving() {
        // Stopping ends selection mode, which also empties the selection and turns off
        // swipe-to-select.
        if (selection.isSelectionMode) {
            setSelectionMode(false)
        }
        // The presenter's disposables are cleared, then the battery, camera-state and preloading
        // subscriptions are disposed. A later `onStart` or `attachView` sets them up again.
        disposableHolder.presenterDisposables?.clear()
        batteryLevelSubscription?.dispose()
        cameraStateSubscription?.dispose()

        updateRef?.dispose()
    }

    override fun getLocationFrom(): LocationFrom = LocationFrom.CameraGallery

    fun onSelectAllFromFlow() {
        // Selection mode begins with whatever is already in `selection.values`; no id is added
        // here.
        setSelectionMode(true)
        updateUi()
        currentView?.refreshMenu()
    }

    override fun onFilterChanged(filter: FiltertypeOption) {
        // Any filter change clears all chosen filters and resets the sort, and the reset is
        // tracked with the filter's name.
        filters.saveSelectedFilters(emptyList())
        gallerySort.reset()
        analytics.track(AnalyticsEvent("Gallery Filter reset", mapOf("from" to "CameraGallery", "by" to filter.trackingName)))
        // Only the `DoubleTap` option refreshes the menu here.
        if (filter == FiltertypeOption.DoubleTap) {
            currentView?.refreshMenu()
        }
    }

    override fun onDeleteClicked() {
        // Leaving selection mode empties the selection before `updateUi` recomputes the state and
        // the view's menu is refreshed.
        this.setSelectionMode(false)
        updateUi()
        currentView?.refreshMenu()
    }

    fun setSelectionMode(select: Boolean) {
        selection.isSelectionMode = select
        // The grid is disabled while selecting and enabled again when selection mode ends.
        uiState.update { s ->
            s.copy(gridEnabled = !select)
        }
        // Leaving selection mode empties the selected ids and turns swipe-to-select off; entering
        // it keeps the current selection.
        if (!select) {
            selection.values.clear()
            setSwipeToSelect(false)
        }
    }

    override fun onSelectAll() {
        // The selection as it is now: the selection may end while the deletion runs.
        val selectItems = selection.values.toSet()
        setSwipeToSelect(false)

        // Tracks the start of the deletion, and then its success or failure, under one name.
        val deleteAction = ProcessTracker("MediaObjects Deletion")
        // The cached deletion is reused only when it holds exactly the selected ids. Otherwise a fresh
        // request is built from the repository.
        val storedAction = selectionState?.takeIf { it.mediaObjectIds.containsAll(selectItems) && selectItems.containsAll(it.mediaObjectIds) }
        val repositoryAction = if (storedAction != null) {
            Single.just(selectionState!!)
        } else {
            this.createRepositoryAction(selectItems)
        }
        // A failed lookup still deletes the selected ids, as the phone gallery does.
        val request = repositoryAction.onErrorReturnItem(MediaDeletionAction(selectItems, emptyList(), emptyList()))
        // The deletion's counts go to analytics, each selected id is deleted from the camera, and
        // the grid refreshes while it runs.
        request.doOnSuccess { deletion ->
            analyticsData = mapOf("photoCount" to deletion.photos.size, "videoCount" to deletion.videos.size,
                "from" to "CameraGallery", "source" to "GalleryOverview")
        }.flatMapCompletable { deletion ->
            photoRepository.firstOrError().flatMapCompletable { repository ->
                Flowable.fromIterable(deletion.mediaObjectIds).concatMapCompletable { (repository as MediaObjectRepository).deleteMediaObject(it) }
            }
        }.observeOn(mainScheduler)
            .doOnSubscribe { analytics.track(deleteAction.start(mapOf("count" to selectItems.size))); isRefreshing = true; updateUi() }
            .doFinally { isRefreshing = false; updateUi() }
            .subscribeBy(onError = { error ->
                Timber.e(error, "Deleting media objects failed")
                analytics.track(deleteAction.failWithError(error, emptyMap()))
            }, onComplete = {
                analytics.track(deleteAction.succeed(mapOf("count" to selectItems.size)))
                refreshSubject.onNext(Unit)
            })
    }

    /** The properties of the last deletion, as analytics reports them. */
    var analyticsData: Map<String, Any> = emptyMap()

    override fun createRepositoryAction(mediaObjectIds: Collection<String>): Single<MediaDeletionAction> {
        // The cached action is cleared before a new one is built, so it cannot be reused for a
        // different selection.
        selectionState = null
        return photoRepository.firstOrError().map { repository ->
            MediaSelectionMapper(0, mediaObjectIds).apply(repository as MediaObjectRepository) as MediaDeletionAction
        }.subscribeOn(ioScheduler).observeOn(mainScheduler)
    }

    /**
     * Only ids in the current items react; for an unknown id, `isKnownMediaObject` shows the error
     * toast and nothing else happens.
     */
    override fun onItemLongClick(mediaObjectId: String) {
        if (!this.isKnownMediaObject(mediaObjectId)) {
            // The long-pressed id is toggled only when selection mode was off; in selection mode
            // the drag selection starts without changing it.
            if (!selection.isSelectionMode) {
                this.setSelectionMode(true)
                this.setSelected(mediaObjectId, !selection.values.contains(mediaObjectId))
            }
            setSwipeToSelect(true)
            // Throws if no view is attached.
            requireView().startDragSelection(mediaObjectId)
        }
    }

    // Returns true and shows an error when the id is not part of the current items
    fun isKnownMediaObject(mediaObjectId: String): Boolean {
        val mediaObjectIds = selection.items
        // A known id returns false at once, so the log line and the toast are only for unknown
        // ids.
        if (mediaObjectIds.contains(mediaObjectId)) return false

        Timber.d(
            "Media object id $mediaObjectId requested to be opened in details not in the model's ids " +
                    "(size: ${mediaObjectIds.size})"
        )
        // The attached view must be a `Fragment`, so that its context and string resources can
        // build the toast; with no view attached, `requireView` throws.
        val view = requireView() as Fragment
        Toast.makeText(view.context, view.getString(R.string.gallery_missing_detail_item, mediaObjectId), Toast.LENGTH_LONG).show()
        return true
    }

    fun observeBatteryLevel() {
        val disposable = batteryLevelSubscription
        if (disposable != null && !disposable.isDisposed) {
            Timber.d("Not starting observing battery level. Observation already running.")
            return
        }

        val connection = connectionHolder as CameraConnection
        val services = connection.connectionService
        if (services != null) {
            val batteryEvents = services.observeEvents()
                .filter { it.type == EventType.BATTERY_LEVEL_CHANGED }
                .startWithItem(Event(EventType.BATTERY_LEVEL_CHANGED, null, null))
            // `concatMapSingle` reads the level once per event, in order, and one read at a time;
            // the value is only logged.
            batteryLevelSubscription = batteryEvents.concatMapSingle { services.infoService!!.getInfo(InfoType.BATTERY_LEVEL) }
                .observeOn(mainScheduler)
                .subscribeBy(onError = loggingErrorHandler(), onNext = { Timber.d("CameraGalleryList: battery level = $it") })
        } else {
            Timber.w("Not starting observing battery level. Active connection service not available.")
        }
    }

    override fun onSelectionCleared() {
        val items = selection.items
        // Comparing sizes decides the action. With 5 items and 5 selected ids, all are unselected;
        // with 3 of 5 selected, all 5 are added, and the set keeps each id once.
        val fullSelection = selection.values.size == selection.items.size
        if (fullSelection) {
            this.analytics.track(AnalyticsEvent("UnselectAll tapped", mapOf("count" to items.size, "from" to "CameraGallery")))
            selection.values.removeAll(items.toSet())
        } else {
            this.analytics.track(AnalyticsEvent("SelectAll tapped", mapOf("count" to items.size, "from" to "CameraGallery")))
            selection.values.addAll(items)
        }
        this.updateUi()
    }

    /**
     * Returns true only when it ended selection mode, which clears the selection and refreshes the
     * menu; returns false and changes nothing otherwise.
     */
    override fun isSelectionEnabled(): Boolean {
        if (selection.isSelectionMode) {
            this.setSelectionMode(false)
            this.updateUi()
            currentView?.refreshMenu()
            return true
        }
        return false
    }

    /**
     * The selection object is returned itself, so the caller reads and changes the presenter's
     * live selection.
     */
    override fun selectionHolder(): SelectionSource { return selection }

    /** The sort and filter dialog closed: the menu shows the filters now chosen. */
    override fun onSortFilterClosed() {
        currentView?.refreshMenu()
    }

    /**
     * Adding an id already present, or removing one that is absent, emits nothing and leaves the
     * UI as it is.
     */
    fun setSelected(mediaObjectId: String, select: Boolean) {
        val editSelectItems = selection.values
        if (select) {
            if (editSelectItems.add(mediaObjectId)) {
                stateSubject.onNext(SelectionChangedEvent(editSelectItems))
                updateUi()
            }
        } else {
            if (editSelectItems.remove(mediaObjectId)) {
                stateSubject.onNext(SelectionChangedEvent(editSelectItems))
                updateUi()
            }
        }
    }

    // Retries the manual sync up to the given number of times, waiting two seconds between attempts
    suspend fun refreshGallery(times: Int): Result<Unit> {
        // `attempt` only numbers the logs and decides whether to wait. With 3 attempts that all
        // fail, it waits after the first and second and not after the third: 4 seconds in all.
        var attempt = 1
        var result: Exception? = null

        repeat(times) {
            try {
                Timber.d("Attempt $attempt to manually refresh the gallery")
                // Each attempt shows the refreshing and loading indicators again.
                uiState.update { it.copy(refreshing = true, loading = true) }

                // A missing media service throws, which the catch treats as a failed attempt and
                // retries.
                val service = requireConnectionService(connectionHolder).mediaService!!
                service.performManualSync { progress -> Timber.d("Manual sync: $progress") }

                uiState.update { it.copy(refreshing = false, loading = false) }
                // Because `repeat` is inline, this returns from `refreshGallery` itself and ends
                // the attempts.
                return Result.success(Unit)
            } catch (e: Exception) {
                Timber.e(e, "Update gallery failed")
                result = e
                if (++attempt <= times) {
                    delay(2.seconds)
                }
            }
        }
        // The indicators are cleared after the last failed attempt, and also when `times` is zero
        // or less.
        uiState.update { it.copy(refreshing = false, loading = false) }
        // `result` is still null only when no attempt ran, so then an `UnknownError` is returned.
        return Result.failure(result ?: UnknownError())
    }

    /** Shows the presenter's state: whether the grid is empty, filtered and refreshing, and the menu for the selection mode. */
    fun updateUi() {
        // `isEmpty` counts the filtered items, so a filter that matches nothing also shows the
        // grid as empty.
        val filtered = filters.selectedFilters().isNotEmpty()
        _state.update { it.copy(isBusy = isRefreshing, isEmpty = selection.items.isEmpty(), filtersApplied = filtered) }
        // The menu refreshes only when a view is attached; the state above is updated either way.
        runOnView(this) { view -> (view as GalleryView).refreshMenu() }
    }
}
