package app.gallery5

import app.actions.ActionErrorHandler
import app.analytics.Analytics
import analytics4.AnalyticsEvent
import app.battery.BatteryLevelReader
import app.callbacks.PresenterCallback
import app.camera.connection.ActionAdapter
import app.camera.connection.CameraConnection
import app.camera.connection.ConnectionPreferences
import app.camera.connection.ConnectionRepository
import app.camera.connection.ConnectionStateSource
import app.camera.connection.TypeCaster
import app.common.SelectionSource
import app.common.requireConnectionService
import app.deleting.DeleteMediaFunction
import media.deletion.MediaDeletionAction
import app.download.DownloadStates
import app.downloadobserver.DownloadObserver
import app.errors.loggingErrorHandler
import app.lifecycle2.EventLog
import filterrepository.DarkFilterRepository
import filtertype.FiltertypeOption
import app.gallerycore.BaseGalleryPresenter
import app.gallerycore.GalleryViewState
import app.gallerycore.SelectionChangedEvent
import app.mediadownload.MediaDownloads
import app.scroll.ScrollEvents
import app.scroll.ScrollIdle
import app.sort.GallerySort
import app.storage.MediaStorage
import app.tasks.TaskCompletion
import app.tracking.ProcessTracker
import camera.SdCardRefreshEvents
import app.util.runOnView
import app.viewactions.ViewUpdate

import android.widget.Toast

import androidx.fragment.app.Fragment

import com.evrerex.core.analytics.LocationFrom
import com.evrerex.firmwaredownload.search.SharedCallbacks
import com.evrerex.gallery.R

import java.util.concurrent.atomic.AtomicReference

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
import kotlinx.coroutines.flow.update

import net.grandcentrix.libleica.Event
import net.grandcentrix.libleica.EventType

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
) : BaseGalleryPresenter<GalleryView>(analytics) {

    val stateSubject: BehaviorSubject<SelectionChangedEvent> = BehaviorSubject.create()
    val viewState: GalleryViewState = GalleryViewState(GalleryPredicates(4))
    val downloadObserver: DownloadObserver = DownloadObserver(photoRepository, downloads)
    val selection: CameraGallerySelection = CameraGallerySelection().apply {
        isSelectionMode = false
        values = LinkedHashSet()
        items = emptyList()
    }
    val scrollSubject = PublishSubject.create<Any>()
    private var lastState: Any = emptyMap<Any, Any>()

    private var viewDisposable: Disposable? = null
    private var updateRef: Disposable? = null
    private var sessionHolder: Disposable? = null
    private var batteryLevelSubscription: Disposable? = null
    private var cameraStateSubscription: Disposable? = null

    private val uiState: MutableStateFlow<GalleryUiState> = MutableStateFlow(GalleryUiState(
            gridEnabled = true,
            refreshing = false,
            loading = false
    ))
    /**
     * This exposes the same flow instance as uiState, so an update through either reference is
     * seen by both.
     */
    val uiStateView: MutableStateFlow<GalleryUiState> = uiState

    /**
     * SupervisorJob keeps one failing child coroutine from cancelling the others in this scope.
     */
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private var isRefreshing = false
    private var isFirstLoad = false
    private val timeSource: ProcessTracker = SdCardRefreshEvents.sdCardRefresh

    private var isScrolling = false

    /** Each value makes the fragment load its grid again. */
    val refreshSubject: PublishSubject<Any> = PublishSubject.create()

    /** The camera's media, as the grid shows them: the photo ids of each photo list. */
    val gallerySource: GallerySource = object : GallerySource {
        override fun mediaObjectIds(): Observable<List<String>> =
            photoRepository.map(GalleryMappers.photoIds).toObservable()
    }

    val _state: MutableStateFlow<GalleryState> = MutableStateFlow(GalleryState())
    val state: StateFlow<GalleryState> = _state.asStateFlow()

    /** What the view is to do, run by the fragment with itself as the view. */
    val events: MutableSharedFlow<(Any?) -> Any?> = MutableSharedFlow(extraBufferCapacity = 16)

    /** The grid takes input only while the camera is connected. */
    fun setCameraConnected(connected: Boolean) {
        uiState.update { it.copy(gridEnabled = connected) }
    }

    override fun attachView(view: GalleryView) {
        bindView(view)

        // The previous view subscription is disposed first, so re-attaching a view does not leave
        // duplicate scroll handlers running.
        viewDisposable?.dispose()

        val scrollEvents = scrollIdleFlow.events()
                .subscribeOn(ioScheduler).share()
        val onScrollTerminated = PresenterCallback(20, this)
        val items = scrollEvents.observeOn(mainScheduler)
                .doOnError(ActionAdapter(5, onScrollTerminated))
                .doOnComplete(onScrollTerminated)
                .subscribeBy(onError = GalleryErrorConsumer(0), onNext = GalleryObserver(this, 4))

        addViewDisposable(items)
        viewDisposable = items

        updateRef?.dispose()

        val idleEvents = Jd.b0_2(
                scrollEvents.filter(GalleryPredicates.scrollIdleEvents).map(TypeCaster(9, ScrollIdle::class.java)),
                2
        ).p(GalleryMappers.idleState)
        val idleUpdates = idleEvents.distinctUntilChanged().observeOn(ioScheduler)
        val positionUpdates = scrollIdlePositionFlow.map(GalleryMappers.scrollPosition).distinctUntilChanged()
                .observeOn(ioScheduler)
        val bufferSize = Ad.g_2.d
        val galleryUpdates = Ad.g_2.q(idleUpdates, positionUpdates)
                .j(GalleryFunction(this, 0), bufferSize, bufferSize)
                .p(GalleryFunction(this, 1))
        updateRef = U6.j3_2.i(Id.c_2(10, galleryUpdates).m(ioScheduler), null, null, 3) as AtomicReference<*>

        addViewDisposable(
                Md.N_2(Md.o_2(scrollSubject, 2), GalleryFunction(this, 2), 2)
                        .subscribe(GalleryConsumer(this, 2), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION)
        )
        addViewDisposable(
                downloadObserver.observe()
                        .subscribeOn(ioScheduler)
                        .observeOn(mainScheduler)
                        .subscribe(GalleryConsumer(this, 1), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION)
        )
        observeBatteryLevel()
        updateUi()

        val connection = connectionHolder as CameraConnection
        val model = connection.getSession()?.model ?: return
        // Only these camera models report their camera state
        when (model.ordinal) {
            21, 22, 23, 28, 29, 30, 31 -> {
                cameraStateSubscription?.dispose()
                val services = connection.connectionService
                if (services != null) {
                    cameraStateSubscription = services.controlService.observeCameraState()
                            .subscribeOn(ioScheduler)
                            .observeOn(ioScheduler)
                            .subscribeBy(onError = SharedCallbacks(28), onNext = GalleryObserver(this, 2))
                    // Returning here skips the fallback below, which only runs when there is no
                    // active service.
                    return
                }
                Timber.e("Failed observing camera state. Active connection service is not available")
                // Without camera state the grid is disabled and any refresh indicator is cleared.
                uiState.update { it.copy(gridEnabled = false, refreshing = false) }
            }
        }
    }

    override fun startObserving() {
        super.startObserving()

        val connection = connectionHolder as CameraConnection
        val connectionDisposable = Jd.v_2(connection.connectionStates(), Fd.g_2.a, Fd.g_2.h, 0)
            .r(mainScheduler)
            .w({ hasConnection ->
                if (hasConnection == true) {
                    observeBatteryLevel()
                }
            }, Fd.g_2.e, Fd.g_2.c)
        addDisposable(connectionDisposable)

        if (connection.getSession()?.model != null) {
            // Photo updates are only observed for these camera models
            when (connection.getSession()?.model?.ordinal) {
                null, 2, 4, 5, 39, 40 -> addDisposable(
                    photoRepository.map(GalleryMappers.photoIds).filter(GalleryPredicates.photoIdUpdates)
                        .subscribeBy(onError = SharedCallbacks(29), onNext = GalleryObserver(this, 3))
                )
            }
        }
    }

    override fun releaseResources() {
        super.releaseResources()
        // A cancelled scope cannot be reused. Coroutines launched in it after release are
        // cancelled immediately.
        scope.cancel()
        downloadObserver.progressSubscription?.dispose()
        downloadObserver.stateSubscription?.dispose()
    }

    override fun pauseObserving() {
        // Selection mode is left before pausing, so the selection is always cleared and the grid
        // re-enabled whenever observing pauses.
        if (selection.isSelectionMode) {
            setSelectionMode(false)
        }
        super.pauseObserving()
        batteryLevelSubscription?.dispose()
        cameraStateSubscription?.dispose()

        // The gallery update subscription is disposed on pause. attachView also disposes it before
        // creating a new one.
        updateRef?.dispose()
    }

    override fun locationFrom(): LocationFrom = LocationFrom.CameraGallery

    override fun onSelectAllFromFlow() {
        setSelectionMode(true)
        updateUi()
        currentView?.refreshMenu()
    }

    override fun onFilterChanged(filter: FiltertypeOption) {
        filters.saveSelectedFilters(emptyList())
        gallerySort.reset()
        analytics.track(AnalyticsEvent("Gallery Filter reset", mapOf("from" to "CameraGallery", "by" to filter.trackingName)))
        // Every reset is tracked, but the menu is refreshed only for a double-tap reset.
        if (filter == FiltertypeOption.DoubleTap) {
            currentView?.refreshMenu()
        }
    }

    override fun onDeleteClicked() {
        this.setSelectionMode(false)
        updateUi()
        currentView?.refreshMenu()
    }

    /**
     * The grid is disabled for as long as selection mode is on.
     */
    fun setSelectionMode(select: Boolean) {
        selection.isSelectionMode = select
        uiState.update { s ->
            s.copy(gridEnabled = !select)
        }
        // Leaving selection mode drops every selected id and ends swipe-to-select, so the next
        // selection starts empty.
        if (!select) {
            selection.values.clear()
            setSwipeToSelect(false)
        }
    }

    override fun onSelectAll() {
        val selectItems = selection.values
        setSwipeToSelect(false)

        val deleteAction = ProcessTracker("MediaObjects Deletion")
        // The cached deletion is reused only when it covers every selected id. Otherwise a fresh
        // request is built from the repository.
        val storedAction = cachedDeletion?.takeIf { it.mediaObjectIds.containsAll(selectItems) }
        val repositoryAction = if (storedAction != null) {
            Single.just(cachedDeletion!!)
        } else {
            this.createRepositoryAction(selectItems)
        }
        // A failed lookup still deletes the selected ids, as the phone gallery does.
        val request = repositoryAction.onErrorReturnItem(MediaDeletionAction(selectItems, emptyList(), emptyList()))
        val deletion = Ld.k(
            Nd.h_2(Nd.f_2(request, GalleryConsumer(this, 3), 2), GalleryFunction(this, 3), 0),
            DeleteMediaFunction(selectItems, this, deleteAction, 4),
            0
        ).v(mainScheduler)
        U6.j3_2.g(
            Md.e_2(Md.C_2(deletion, GalleryConsumer(this, 4), Fd.g_2.c), PresenterCallback(19, deleteAction), 2),
            ActionErrorHandler(20, this, deleteAction),
            TaskCompletion(23, this, deleteAction),
            SharedCallbacks(24)
        )
    }

    override fun createRepositoryAction(mediaObjectIds: Collection<String>): Single<MediaDeletionAction> {
        // Clearing the cache here stops an earlier deletion from being matched against a later
        // selection.
        cachedDeletion = null
        return Re.f_2.h(photoRepository, photoRepository).h(DeletionRequestMapper(0, mediaObjectIds))
    }

    override fun onItemClicked(mediaObjectId: String) {
        // isKnownMediaObject returns false for ids that are in the current items, so only those
        // ids start selection. An unknown id just shows the error toast.
        if (!this.isKnownMediaObject(mediaObjectId)) {
            // A click that enters selection mode also toggles the clicked id. If selection mode is
            // already on, only drag selection starts.
            if (!selection.isSelectionMode) {
                this.setSelectionMode(true)
                this.setSelected(mediaObjectId, !selection.values.contains(mediaObjectId))
            }
            setSwipeToSelect(true)
            requireView().startDragSelection(mediaObjectId)
        }
    }

    // Returns true and shows an error when the id is not part of the current items
    fun isKnownMediaObject(mediaObjectId: String): Boolean {
        val mediaObjectIds = selection.items
        if (mediaObjectIds.contains(mediaObjectId)) return false

        Timber.d(
            "Media object id $mediaObjectId requested to be opened in details not in the model's ids " +
                    "(size: ${mediaObjectIds.size})"
        )
        val view = requireView() as Fragment
        Toast.makeText(view.context, view.getString(R.string.gallery_missing_detail_item, mediaObjectId), Toast.LENGTH_LONG).show()
        return true
    }

    fun observeBatteryLevel() {
        val disposable = batteryLevelSubscription
        // This guard keeps a second subscription from starting, since both attachView and every
        // reconnect in startObserving call here.
        if (disposable != null && !disposable.isDisposed) {
            Timber.d("Not starting observing battery level. Observation already running.")
            return
        }

        val connection = connectionHolder as CameraConnection
        val services = connection.connectionService
        if (services != null) {
            val batteryEvents = services.observeEvents()
                .filter(GalleryPredicates.batteryEvents)
                .startWithItem(Event(EventType.BATTERY_LEVEL_CHANGED, null, null))
            batteryLevelSubscription = U6.j3_2.l(
                Jd.I0_2(3, batteryEvents, BatteryLevelReader(12, services)).r(mainScheduler),
                loggingErrorHandler(),
                GalleryObserver(this, 5),
                2
            )
        } else {
            // Without an active service nothing is subscribed, and the next reconnect will try
            // again.
            Timber.w("Not starting observing battery level. Active connection service not available.")
        }
    }

    override fun onSelectionCleared() {
        val items = selection.items
        // This toggles everything at once. With 5 items and 5 selected, all are removed. With 3
        // selected, all 5 are added, and ids already in the set are not added twice.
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

    override fun isSelectionEnabled(): Boolean {
        // When selection mode is on, it is turned off and true reports that this call handled it.
        // Otherwise false is returned with no change.
        if (selection.isSelectionMode) {
            this.setSelectionMode(false)
            this.updateUi()
            currentView?.refreshMenu()
            return true
        }
        return false
    }

    override fun getSelectionRepository(): SelectionSource { return selection }

    fun setSelected(mediaObjectId: String, select: Boolean) {
        val editSelectItems = selection.values
        if (select) {
            // The event and the UI refresh fire only when the set actually changes, so
            // re-selecting a selected id emits nothing.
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
        var attempt = 1
        var result: Exception? = null

        repeat(times) {
            try {
                Timber.d("Attempt $attempt to manually refresh the gallery")
                uiState.update { it.copy(refreshing = true, loading = true) }

                // A missing media service throws here, so it is caught below and counted as a
                // failed attempt like any other error.
                val service = requireConnectionService(connectionHolder).mediaService!!
                service.performManualSync(SharedCallbacks(26))

                // The first call that does not throw ends the retries with success.
                return Result.success(Unit)
            } catch (e: Exception) {
                Timber.e(e, "Update gallery failed")
                result = e
                // The delay is skipped after the final attempt. With times = 3 there are three
                // tries with a two-second wait after the first and second failures only.
                if (++attempt <= times) {
                    delay(2.seconds)
                }
            }
        }
        // With times of zero or less the loop never runs, no exception is recorded, and the
        // failure carries an UnknownError instead.
        return Result.failure(result ?: UnknownError())
    }

    fun updateUi() {
        runOnView(this, ViewUpdate(this, false, 6))
    }
}
