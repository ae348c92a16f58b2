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
import app.deletion.DeletionRequest
import app.download.DownloadStates
import app.downloadobserver.DownloadObserver
import app.errors.loggingErrorHandler
import app.lifecycle2.EventLog
import app.filter.GalleryFilterSettings
import app.galleryfilter.FilterResetSource
import app.galleryfilter.GalleryTimers
import app.gallerycore.BaseGalleryPresenter
import app.gallerycore.GalleryViewState
import app.gallerycore.SelectionChangedEvent
import app.mediadownload.MediaDownloads
import app.scroll.ScrollEvents
import app.scroll.ScrollIdle
import app.sort.GallerySort
import app.storage.MediaStorage
import app.tasks.TaskCompletion
import app.timing.OperationTimer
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
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import app.gallery.GallerySource
import kotlinx.coroutines.flow.update

import net.grandcentrix.libleica.Event
import net.grandcentrix.libleica.EventType

class GalleryPresenter(
    downloads: MediaDownloads,
    val photoRepository: Ad.g_2<*>,
    val connectionHolder: ConnectionStateSource,
    val mediaSource: ConnectionRepository,
    val preferences: ConnectionPreferences,
    val downloadStates: DownloadStates,
    val analytics: Analytics,
    val storage: MediaStorage,
    val filters: GalleryFilterSettings,
    val gallerySort: GallerySort,
    val scrollIdleFlow: ScrollEvents,
    val scrollIdlePositionFlow: Ad.g_2<*>,
    val ioScheduler: Pd.p_2,
    val mainScheduler: Ad.x_2,
    eventLog: EventLog
) : BaseGalleryPresenter<GalleryView>(analytics) {

    val stateSubject: ae.b_2<SelectionChangedEvent> = ae.b_2.I()
    val viewState: GalleryViewState = GalleryViewState(GalleryPredicates(4))
    val downloadObserver: DownloadObserver = DownloadObserver(photoRepository, downloads)
    val selection: CameraGallerySelection = CameraGallerySelection().apply {
        isSelectionMode = false
        values = LinkedHashSet()
        items = emptyList()
    }
    val scrollSubject = ae.d_2<Any>()
    private var lastState: Any = emptyMap<Any, Any>()

    private var viewDisposable: Qd.d_2? = null
    private var updateRef: AtomicReference<*>? = null
    private var sessionHolder: Ed.a_2? = null
    private var batteryLevelSubscription: Qd.d_2? = null
    private var cameraStateSubscription: Qd.d_2? = null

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
    private val timeSource: OperationTimer = GalleryTimers.idle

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
        viewDisposable?.let { Rd.g_2.a(it) }

        val scrollEvents = scrollIdleFlow.events()
                .z(ioScheduler).u()
        val onScrollTerminated = PresenterCallback(20, this)
        val items = U6.j3_2.l(
                Jd.B_2(scrollEvents.r(mainScheduler), Fd.g_2.d, ActionAdapter(5, onScrollTerminated), onScrollTerminated, Fd.g_2.c),
                GalleryErrorConsumer(0),
                GalleryObserver(this, 4),
                2
        )

        addViewDisposable(items)
        viewDisposable = items

        updateRef?.let { updateRef -> (updateRef as Bd.c_2).c() }

        val idleEvents = Jd.b0_2(
                scrollEvents.i(GalleryPredicates.scrollIdleEvents).p(TypeCaster(9, ScrollIdle::class.java)),
                2
        ).p(GalleryMappers.idleState)
        val idleUpdates = Jd.v_2(idleEvents, Fd.g_2.a, Fd.g_2.h, 0).r(ioScheduler)
        val positionUpdates = Jd.v_2(scrollIdlePositionFlow.p(GalleryMappers.scrollPosition), Fd.g_2.a, Fd.g_2.h, 0)
                .r(ioScheduler)
        val bufferSize = Ad.g_2.d
        val galleryUpdates = Ad.g_2.q(idleUpdates, positionUpdates)
                .j(GalleryFunction(this, 0), bufferSize, bufferSize)
                .p(GalleryFunction(this, 1))
        updateRef = U6.j3_2.i(Id.c_2(10, galleryUpdates).m(ioScheduler), null, null, 3) as AtomicReference<*>

        addViewDisposable(
                Md.N_2(Md.o_2(scrollSubject, 2), GalleryFunction(this, 2), 2)
                        .y(GalleryConsumer(this, 2), Fd.g_2.e, Fd.g_2.c)
        )
        addViewDisposable(
                downloadObserver.observe()
                        .A(ioScheduler)
                        .v(mainScheduler)
                        .y(GalleryConsumer(this, 1), Fd.g_2.e, Fd.g_2.c)
        )
        observeBatteryLevel()
        updateUi()

        val connection = connectionHolder as CameraConnection
        val model = connection.cameraInfo()?.model() ?: return
        // Only these camera models report their camera state
        when (model.ordinal) {
            21, 22, 23, 28, 29, 30, 31 -> {
                cameraStateSubscription?.let { Rd.g_2.a(it) }
                val services = connection.activeService
                if (services != null) {
                    cameraStateSubscription = U6.j3_2.l(
                            services.controlService.observeCameraState()
                                    .z(ioScheduler)
                                    .r(ioScheduler),
                            SharedCallbacks(28),
                            GalleryObserver(this, 2),
                            2
                    )
                    // Returning here skips the fallback below, which only runs when there is no
                    // active service.
                    return
                }
                vh.d_2.a.c("Failed observing camera state. Active connection service is not available")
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

        if (connection.cameraInfo()?.model() != null) {
            // Photo updates are only observed for these camera models
            when (connection.cameraInfo()?.model()?.ordinal) {
                null, 2, 4, 5, 39, 40 -> addDisposable(
                    U6.j3_2.l(
                        photoRepository.p(GalleryMappers.photoIds).i(GalleryPredicates.photoIdUpdates),
                        SharedCallbacks(29),
                        GalleryObserver(this, 3),
                        2
                    )
                )
            }
        }
    }

    override fun releaseResources() {
        super.releaseResources()
        // A cancelled scope cannot be reused. Coroutines launched in it after release are
        // cancelled immediately.
        scope.cancel()
        (downloadObserver.progressSubscription as Hd.i_2?)?.let { Ed.b_2.a(it) }
        (downloadObserver.stateSubscription as Hd.i_2?)?.let { Ed.b_2.a(it) }
    }

    override fun pauseObserving() {
        // Selection mode is left before pausing, so the selection is always cleared and the grid
        // re-enabled whenever observing pauses.
        if (selection.isSelectionMode) {
            setSelectionMode(false)
        }
        super.pauseObserving()
        batteryLevelSubscription?.let { Rd.g_2.a(it) }
        cameraStateSubscription?.let { Rd.g_2.a(it) }

        // The gallery update subscription is disposed on pause. attachView also disposes it before
        // creating a new one.
        updateRef?.let { updateRef -> (updateRef as Bd.c_2).c() }
    }

    override fun locationFrom(): LocationFrom = LocationFrom.CameraGallery

    override fun onSelectAllFromFlow() {
        setSelectionMode(true)
        updateUi()
        currentView?.refreshMenu()
    }

    override fun onFilterChanged(filter: FilterResetSource) {
        filters.resetFilter()
        gallerySort.reset()
        analytics.track(AnalyticsEvent("Gallery Filter reset", mapOf("from" to "CameraGallery", "by" to filter.analyticsValue)))
        // Every reset is tracked, but the menu is refreshed only for a double-tap reset.
        if (filter == FilterResetSource.DoubleTap) {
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

        val deleteAction = OperationTimer("MediaObjects Deletion")
        // The cached deletion is reused only when it covers every selected id. Otherwise a fresh
        // request is built from the repository.
        val storedAction = cachedDeletion?.takeIf { it.mediaObjects.containsAll(selectItems) }
        val repositoryAction = if (storedAction != null) {
            Ad.y_2.g(cachedDeletion!!)
        } else {
            this.createRepositoryAction(selectItems)
        }
        val request = repositoryAction.j(DeletionRequest(selectItems, emptyList(), emptyList()))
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

    override fun createRepositoryAction(mediaObjectIds: Collection<String>): Ad.y_2<DeletionRequest> {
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

        vh.d_2.a.m(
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
        if (disposable != null && !disposable.k()) {
            vh.d_2.a.m("Not starting observing battery level. Observation already running.")
            return
        }

        val connection = connectionHolder as CameraConnection
        val services = connection.activeService
        if (services != null) {
            val batteryEvents = connection.events()
                .i(GalleryPredicates.batteryEvents)
                .v(Event(EventType.BATTERY_LEVEL_CHANGED, null, null))
            batteryLevelSubscription = U6.j3_2.l(
                Jd.I0_2(3, batteryEvents, BatteryLevelReader(12, services)).r(mainScheduler),
                loggingErrorHandler(),
                GalleryObserver(this, 5),
                2
            )
        } else {
            // Without an active service nothing is subscribed, and the next reconnect will try
            // again.
            vh.d_2.a.g("Not starting observing battery level. Active connection service not available.")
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
                stateSubject.f(SelectionChangedEvent(editSelectItems))
                updateUi()
            }
        } else {
            if (editSelectItems.remove(mediaObjectId)) {
                stateSubject.f(SelectionChangedEvent(editSelectItems))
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
                vh.d_2.a.a("Attempt $attempt to manually refresh the gallery")
                uiState.update { it.copy(refreshing = true, loading = true) }

                // A missing media service throws here, so it is caught below and counted as a
                // failed attempt like any other error.
                val service = requireConnectionService(connectionHolder).mediaService!!
                service.performManualSync(SharedCallbacks(26))

                // The first call that does not throw ends the retries with success.
                return Result.success(Unit)
            } catch (e: Exception) {
                vh.d_2.a.e(e, "Update gallery failed")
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
