package app.gallery6

import analytics4.AnalyticsEvent
import analytics4.AnalyticsManager
import android.widget.Toast
import app.analytics.PermissionStatus
import app.analytics.ScreenTracker
import app.bluetooth.LocationPermission
import app.bluetooth.PermissionRequester
import app.cache2.LocalMediaCache
import filterrepository.LightFilterRepository
import filtertype.FiltertypeOption
import app.config.AppConfig
import app.dialog.ChainedNotificationSink
import app.dialog.MediaDownloadFinishedEvent
import app.dialog.ModalDisplayRule
import app.dialog.NotificationDispatcher
import app.dialog.RegistrationResponse
import app.dialog.NotificationSink
import app.gallery3.MediaStoreSource
import app.gallery4.ConnectionState
import app.gallery4.GalleryBottomEvent
import app.gallery4.GalleryBaseFragment
import app.gallery4.GalleryPresenter
import app.gallery4.OnActionSelected
import app.gallery4.OnItemsSelected
import app.gallery4.OnSelectionCleared
import app.gallery4.ToolbarGalleryHeaderState
import media.deletion.MediaDeletionAction
import app.media.list.LocalMediaLoader
import app.media2.MediaRepository
import app.presenter.updateGalleryFragment
import app.scaffold.SheetState
import app.sdk.QualaraSettings
import app.tracking.ProcessTracker
import app.camera.util.DialogLauncher
import resources.StringResource
import app.util2.IntentHelpers
import app.gallery4.ToolbarState
import app.util2.clearFilters
import app.util2.toUserProperty
import camera.CameraSession
import com.evrerex.core.analytics.LocationFrom
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.asObservable
import logging.AppLogger

class GallerySelectionPresenter(
    private val photoRepository: MediaRepository,
    private val eventSource: ChainedNotificationSink,
    private val mediaSource: MediaStoreSource,
    private val permissionChecker: PermissionRequester,
    analytics: AnalyticsManager,
    private val appConfig: AppConfig,
    private val mediaCache: LocalMediaCache,
    private val filterReset: LightFilterRepository,
    private val photoLoader: LocalMediaLoader,
    private val permissionChecker2: QualaraSettings,
    private val screenTracker: ScreenTracker,
    cameraSession: CameraSession,
) : GalleryPresenter(analytics), NotificationSink {

    private var collectJob: Job? = null

    private val eventBus: PublishSubject<Any> = PublishSubject.create()
    private val mainScheduler: Scheduler = AndroidSchedulers.mainThread()
    private val ioScheduler: Scheduler = Schedulers.io()

    val viewState = GallerySelectionState(
        selectionModeEnabled = false,
        selectedMediaObjects = LinkedHashSet(),
        downloading = false,
        showDownloadFinished = false,
        downloadedImages = 0,
        storagePermissionState = PermissionState.NOT_GRANTED,
        items = emptyList(),
    )

    val pendingItems = ArrayList<Any>()
    var deletionTracker = ProcessTracker("MediaObjects Deletion")
    var cachedEntries: Any = emptyMap<Any, Any>()

    private val scope = CoroutineScope(Dispatchers.Main)

    override fun getLocationFrom() = LocationFrom.LeicaGallery

    /**
     * The property is set to UNDETERMINED first and always overwritten below with DENIED or
     * AUTHORIZED.
     */
    fun checkPermissions() {
        analytics.setUserProperty(PermissionStatus.UNDETERMINED.toUserProperty())
        val permissions = permissionChecker.requiredPermissions()
        if (!permissionChecker.isGranted(*permissions)) {
            analytics.setUserProperty(PermissionStatus.DENIED.toUserProperty())
            // With partial media access, holding only the user-selected read permission is
            // reported as silently denied rather than not granted.
            val newState = if (permissionChecker2.supportsPartialMediaAccess()) {
                if (permissionChecker.isGranted(LocationPermission.ReadMediaUserSelected)) {
                    PermissionState.FULL_ACCESS_SILENTLY_DENIED
                } else {
                    PermissionState.FULL_ACCESS_NOT_GRANTED
                }
            } else {
                PermissionState.NOT_GRANTED
            }
            viewState.storagePermissionState = newState
            refreshView()
            // Without the required permissions nothing is loaded; only the view is refreshed to
            // show the new state.
            return
        }

        analytics.setUserProperty(PermissionStatus.AUTHORIZED.toUserProperty())
        // Loading runs only on the change into ACCESS_GRANTED, so repeated checks from media
        // changes don't reload the repository.
        if (viewState.storagePermissionState != PermissionState.ACCESS_GRANTED) {
            viewState.storagePermissionState = PermissionState.ACCESS_GRANTED
            addViewDisposable(
                photoRepository.loadMediaObjects()
                    .observeOn(mainScheduler)
                    .subscribeBy(
                        onError = { AppLogger.logError(it) },
                        onComplete = { refreshView() }
                    )
            )
        }
    }

    fun openAppSettings() {
        // This throws unless the attached view is a ValleTixFragment.
        val fragment = view!! as ValleTixFragment
        val intent = IntentHelpers.appSettingsIntent(fragment.requireContext())
        DialogLauncher.startActivitySafely(fragment.requireContext(), intent, null)
    }

    fun requestPermissions() {
        val view = view!!
        val permissions = permissionChecker.requiredPermissions()
        val fragment = view as ValleTixFragment
        fragment.permissionLauncher.launch(permissions.map { it.manifestName }.toTypedArray())
    }

    /**
     * Returns true for ids not in the current item list, and shows a toast for them as a side
     * effect.
     */
    fun isUnknownMediaObject(photoId: String): Boolean {
        val invalidPhotoId = !viewState.items.contains(photoId)
        if (invalidPhotoId) {
            AppLogger.warning("Media object id $photoId requested to be opened in details not in the model's ids (size: ${viewState.items.size})")
            val fragment = view!! as GalleryBaseFragment<*, *>
            Toast.makeText(fragment.context, fragment.getString(R.string.error_msg_uknown_media_object_id, photoId), Toast.LENGTH_LONG).show()
        }

        return invalidPhotoId
    }

    fun refreshView() {
        updateGalleryFragment { view -> view.invalidateToolbar() }
    }

    override fun onDeleteClicked() {
        val selectedMediaObjects = viewState.selectedMediaObjects
        setDetailsVisible(false)
        // A pending request is reused only if it already covers every selected id; otherwise the
        // uris are looked up again for the current selection.
        val pendingRequest = selectionState?.takeIf { it.mediaObjectIds.containsAll(selectedMediaObjects) }
        val single = if (pendingRequest != null) {
            Single.just(selectionState!!)
        } else {
            createRepositoryAction(selectedMediaObjects)
        }
        // The tracker starts only once a request exists and stops in doFinally, so it stops on
        // success and on error alike.
        single
            // A failed lookup still deletes the selected ids, without extra uris
            .onErrorReturnItem(MediaDeletionAction(selectedMediaObjects, emptyList(), emptyList()))
            .doOnSuccess { deletionTracker.start() }
            .map { request -> photoRepository.delete(request, selectedMediaObjects) }
            .observeOn(mainScheduler)
            .doFinally { deletionTracker.stop() }
            .subscribeBy(
                onError = { AppLogger.logError(it) },
                onSuccess = { setSelectionMode(false) }
            )
            .also { addDisposable(it) }
    }

    override fun onSelectAll() {
        // Equal counts mean all selected. With no items and an empty selection, this takes the
        // unselect branch and removes nothing.
        val isChecked = viewState.selectedMediaObjects.size == viewState.items.size
        val selectedItem = viewState.items
        val size = selectedItem.size
        if (isChecked) {
            analytics.logEvent(AnalyticsEvent("UnselectAll tapped", mapOf("count" to size, "from" to "LeicaGallery")))
            viewState.selectedMediaObjects.removeAll(selectedItem.toList())
        } else {
            analytics.logEvent(AnalyticsEvent("SelectAll tapped", mapOf("count" to size, "from" to "LeicaGallery")))
            viewState.selectedMediaObjects.addAll(selectedItem)
        }

        val selectedIds = viewState.selectedMediaObjects
        eventBus.onNext(OnItemsSelected(selectedIds))
        updateGalleryFragment { updateToolbar(it) }
    }

    override fun onSelectionCleared() {
        setSelectionMode(false)
        (view as GalleryView?)?.invalidateToolbar()
    }

    override fun onFilterChanged(trigger: FiltertypeOption) {
        mediaCache.clearFilters()
        filterReset.reset()
        analytics.logEvent(AnalyticsEvent("Gallery Filter reset", mapOf("from" to "LeicaGallery", "by" to trigger.trackingName)))
        if (trigger == FiltertypeOption.DoubleTap) {
            (view as GalleryView?)?.invalidateToolbar()
        }
    }

    override fun enterSelectionMode() {
        setSelectionMode(true)
        (view as GalleryView?)?.invalidateToolbar()
    }

    override fun onBackPressed(): Boolean {
        val oldState = viewState
        if (oldState.selectionModeEnabled) {
            setSelectionMode(false)
            (view as GalleryView?)?.invalidateToolbar()
            return true
        }
        return false
    }

    fun setSelected(mediaObjectId: String, selected: Boolean) {
        val selectedIds = viewState.selectedMediaObjects
        // Set add and remove report whether membership changed, so a repeated select or unselect
        // emits no event and leaves the toolbar alone.
        val newState = if (!selected) {
            selectedIds.remove(mediaObjectId)
        } else {
            selectedIds.add(mediaObjectId)
        }
        if (newState) {
            eventBus.onNext(OnItemsSelected(selectedIds))
            updateGalleryFragment { updateToolbar(it) }
        }
    }

    override fun onMediaObjectSelected(mediaObjectId: String) {
        // Unknown ids are rejected up front; isUnknownMediaObject has already shown a toast for
        // them.
        if (isUnknownMediaObject(mediaObjectId)) return

        // Outside selection mode, opening an item also enters selection mode and toggles that
        // item's membership.
        if (!viewState.selectionModeEnabled) {
            setSelectionMode(true)
            val selected = !viewState.selectedMediaObjects.contains(mediaObjectId)
            setSelected(mediaObjectId, selected)
        }
        setDetailsVisible(true)
        view!!.openItem(mediaObjectId)
    }

    fun updateToolbar(photoGalleryView: GalleryView) {
        val oldState = viewState
        // While downloading, the header is left as it is.
        if (oldState.downloading) {
            return
        }

        // In selection mode only the count header is shown, and the menu setup below is skipped.
        if (oldState.selectionModeEnabled) {
            val count = oldState.selectedMediaObjects.size
            val allSelected = oldState.selectedMediaObjects.size == oldState.items.size
            val multiSelectAllDescription = if (allSelected) R.string.multiSelectAll else R.string.multiSelect
            photoGalleryView.showHeader(
                GalleryBottomEvent(
                    count = count,
                    isMultiSelect = true,
                    multiSelectAllDescription = StringResource(multiSelectAllDescription)
                )
            )
            return
        }

        photoGalleryView.showHeader(
            ToolbarGalleryHeaderState(
                amount = StringResource(R.string.latest),
                visibility = true
            )
        )

        val fragment = photoGalleryView as ValleTixFragment
        // The sheet state must already have a value here, or this throws.
        val sheetState = fragment.scaffoldViewModel.sheetState.value!!
        val availableStates = listOf(SheetState.ANCHORED, SheetState.EXPANDED, SheetState.EXPANDED_NON_DRAGGABLE)
        // The item menu is offered only while the sheet is open and storage access is granted. An
        // open sheet without access shows the hint instead.
        val availableStatesExpanded = sheetState in availableStates
        val hasPermission = oldState.storagePermissionState == PermissionState.ACCESS_GRANTED
        when {
            availableStatesExpanded && hasPermission -> {
                fragment.setToolbarMenu(R.menu.gallery_image_list_menu)
                fragment.setMenuEnabled(true)
                fragment.bindMenuActions()
                fragment.binding.toolbarAction.apply {
                    invalidate()
                    setOnClickListener(null)
                }
            }
            availableStatesExpanded && !hasPermission -> {
                fragment.showGrantPermissionHint()
            }
            else -> {
                fragment.setToolbarMenu(R.menu.grant_permissions_menu)
                fragment.binding.toolbarAction.apply {
                    invalidate()
                    setOnClickListener { fragment.onGrantPermissionsClicked() }
                }
            }
        }
    }

    fun setSelectionMode(enable: Boolean) {
        viewState.selectionModeEnabled = enable
        if (!enable) {
            // Leaving selection mode always empties the selection and hides the details.
            viewState.selectedMediaObjects.clear()
            eventBus.onNext(OnActionSelected)
            setDetailsVisible(false)
        } else {
            eventBus.onNext(OnSelectionCleared)
        }
        (view!! as ValleTixFragment)
            .scaffoldViewModel
            .let { sheet ->
                val newState = sheet.sheetState.value!!
                // A hidden sheet stays hidden. Otherwise selection mode locks the sheet expanded,
                // and leaving it restores the draggable expanded state.
                if (newState != SheetState.HIDDEN) {
                    sheet.setSheetState(if (enable) SheetState.EXPANDED_NON_DRAGGABLE else SheetState.EXPANDED)
                }
            }
        updateGalleryFragment { updateToolbar(it) }
    }

    /**
     * Only download-finished events are accepted. Any other event type throws.
     */
    override fun handle(o: RegistrationResponse) {
        when (o) {
            is MediaDownloadFinishedEvent -> {
                viewState.showDownloadFinished = true
                viewState.downloadedImages = o.downloadedImages
                val downloadedImages = viewState.downloadedImages
                updateGalleryFragment { it.showDownloadFinished(downloadedImages) }
                // Hide the download notice again after a short delay
                addViewDisposable(
                    Completable.timer(1_500L, TimeUnit.MILLISECONDS, mainScheduler)
                        .subscribe {
                            viewState.showDownloadFinished = false
                            updateGalleryFragment { view -> updateToolbar(view) }
                        }
                )
            }
            else -> throw IllegalStateException("can't handle $o")
        }
    }

    /**
     * Clearing the pending request first means a later delete won't reuse a request built for
     * another selection.
     */
    override fun createRepositoryAction(collection: Collection<String>): Single<MediaDeletionAction> {
        selectionState = null
        // Only local media objects contribute uris, but the action still carries every requested
        // id. An empty collection yields an action with no ids and no uris.
        return Observable.fromIterable(collection)
            .map { mediaObjectId -> photoRepository.getMediaObject(mediaObjectId) }
            .toList()
            .map { mediaObjects -> mediaObjects.filter { it.isLocal } }
            .map { mediaObjects -> mediaObjects.map { it.uri } }
            .map { uris -> MediaDeletionAction(collection, uris, emptyList()) }
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
    }

    override fun dismiss() {}

    override fun attachView(view: ConnectionState) {
        super.attachView(view)
        checkPermissions()
        // Cancelling the previous collector keeps a re-attach from running two collectors against
        // the same state.
        collectJob?.cancel()
        collectJob = scope.launch {
            photoRepository.mediaObjectIds.collect { ids ->
                viewState.items = ids
                updateGalleryFragment { updateToolbar(it) }
            }
        }

        // Registered with a rule that always displays. Detach removes every handler whose sink is
        // this presenter.
        val gCmd = ModalDisplayRule(this) { true }

        (eventSource as NotificationDispatcher).handlers.add(gCmd)

        // Media store changes re-run the permission check. This picks up access granted outside
        // the app and starts the first load.
        addViewDisposable(
            mediaSource.changes.asObservable()
                .observeOn(mainScheduler)
                .subscribe { checkPermissions() }
        )
        // Sheet moves change which toolbar menu applies, so the toolbar is rebuilt on each update.
        addViewDisposable(
            (view as ValleTixFragment).scaffoldViewModel.sheetStateUpdates
                .subscribe { updateGalleryFragment { updateToolbar(it) } }
        )
    }

    override fun onStart() {
        super.onStart()
        // Any earlier progress subscription is disposed first, so only one stream updates the
        // toolbar.
        subscription?.dispose()
        subscription = photoLoader.loadProgress()
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .doOnTerminate { refreshView() }
            .subscribeBy(
                onError = { AppLogger.logError(it) },
                onNext = { updateGalleryFragment { view -> updateToolbar(view) } }
            )
    }

    override fun onStop() {
        super.onStop()
        // Progress updates stop while paused; resume subscribes again.
        subscription?.dispose()
    }

    override fun detachView() {
        super.detachView()
        collectJob?.cancel()
        (eventSource as NotificationDispatcher).handlers.removeAll { it.sink == this }
        // The download notice is reset so a later attach doesn't show a stale count.
        viewState.showDownloadFinished = false
        viewState.downloadedImages = 0
    }

    override fun galleryState(): ToolbarState = viewState

    private var subscription: Disposable? = null
}
