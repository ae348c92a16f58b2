/*
 * Drives the phone-media gallery screen: it tracks the media-read permission, loads the list of
 * media ids, manages multi-selection and the toolbar or header, and starts system delete requests
 * for the selected items. All handlers read and change the one mutable viewState, then redraw
 * through the attached fragment, which most methods cast to ValleTixFragment. attachView must run
 * first: it checks permissions (subscribing to the id stream on the first grant), registers the
 * presenter for download-finished events, re-checks permissions on each media-store change and
 * redraws the toolbar on each sheet state. Selection changes are published on galleryEvents, and
 * detachView unregisters the handler and resets the download notice.
 */
package app.gallery6

import analytics4.AnalyticsEvent
import analytics4.AnalyticsTracker
import android.net.Uri
import android.provider.MediaStore
import android.widget.Toast
import androidx.activity.result.IntentSenderRequest
import app.authorization.AuthorizationStatus
import app.permissions.LocationPermission
import app.permissions.PermissionRequester
import filterrepository.LightFilterRepository
import filtertype.FiltertypeOption
import app.dialog.ChainedNotificationSink
import app.dialog.MediaDownloadFinishedEvent
import app.dialog.OverrideRule
import app.dialog.NotificationDispatcher
import app.dialog.RegistrationResponse
import app.dialog.NotificationSink
import app.gallery3.MediaStoreSource
import app.gallery4.ClearSelectionAction
import app.gallery4.ConnectionState
import app.gallery4.GalleryBottomEvent
import app.gallery4.GalleryBaseFragment
import app.gallery4.GalleryPresenter
import app.gallery4.ItemSelectionAction
import app.gallery4.ToolbarGalleryHeaderState
import media.deletion.MediaDeletionAction
import app.presenter.updateGalleryFragment
import app.scaffold.SheetState
import app.sdk.QualaraSettings
import app.tracking.ProcessTracker
import resources.StringResource
import app.util2.appSettingsIntent
import app.util2.startActivitySafely
import com.evrerex.core.analytics.LocationFrom
import com.evrerex.oneleicaapp.R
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
import kotlinx.coroutines.rx3.asObservable
import logging.AppLogger
import util.SelectionHolder
import valletix.PhoneMediaRepository

class GallerySelectionPresenter(
    private val photoRepository: PhoneMediaRepository,
    private val eventSource: ChainedNotificationSink,
    private val mediaSource: MediaStoreSource,
    val permissionChecker: PermissionRequester,
    analytics: AnalyticsTracker,
    private val filterReset: LightFilterRepository,
    val sdkVersionProvider: QualaraSettings,
) : GalleryPresenter(analytics), NotificationSink {

    /**
     * Emits ItemSelectionAction with the current ids after selection changes and
     * ClearSelectionAction on every setSelectionMode call; as a PublishSubject it gives a late
     * subscriber none of the earlier events.
     */
    val galleryEvents: PublishSubject<Any> = PublishSubject.create()
    private val mainScheduler: Scheduler = AndroidSchedulers.mainThread()
    private val ioScheduler: Scheduler = Schedulers.io()

    /**
     * Changed in place and never replaced. selectedMediaObjects is a LinkedHashSet, so ids keep
     * the order they were selected in and duplicates are ignored; items stays empty until the id
     * stream first emits.
     */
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
    /**
     * Its start call turns deletedItems into the event that is logged once a delete request
     * exists.
     */
    var deletionTracker = ProcessTracker("MediaObjects Deletion")
    var cachedEntries: Any = emptyMap<Any, Any>()

    override fun getLocationFrom() = LocationFrom.LeicaGallery

    fun checkPermissions() {
        // UNDETERMINED is set first on every check and is then replaced by DENIED or AUTHORIZED
        // below.
        analytics.setUserProperty(AuthorizationStatus.UNDETERMINED.toUserProperty())
        val permissions = permissionChecker.requiredPermissions()
        if (!permissionChecker.checkPermissions(permissions)) {
            analytics.setUserProperty(AuthorizationStatus.DENIED.toUserProperty())
            // With partial media access, holding only the user-selected grant gives
            // FULL_ACCESS_SILENTLY_DENIED and holding nothing gives FULL_ACCESS_NOT_GRANTED;
            // without it the state is plain NOT_GRANTED.
            val newState = if (sdkVersionProvider.supportsPartialMediaAccess()) {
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
            return
        }

        analytics.setUserProperty(AuthorizationStatus.AUTHORIZED.toUserProperty())
        // Loading runs only on the change into ACCESS_GRANTED, so repeated checks from media
        // changes don't reload the repository; the ids then follow each change of the store.
        if (viewState.storagePermissionState != PermissionState.ACCESS_GRANTED) {
            viewState.storagePermissionState = PermissionState.ACCESS_GRANTED
            // Ids are read on the io scheduler and applied on the main thread. An error is logged
            // and ends the stream, and because the state stays ACCESS_GRANTED no new subscription
            // is made until attachView resets it.
            addViewDisposable(
                photoRepository.observeMediaObjectIds()
                    .subscribeOn(ioScheduler)
                    .observeOn(mainScheduler)
                    .subscribeBy(
                        onError = { AppLogger.logError(it) },
                        onNext = { ids ->
                            viewState.items = ids
                            refreshView()
                        }
                    )
            )
        }
    }

    fun openAppSettings() {
        // This throws unless the attached view is a ValleTixFragment.
        val fragment = view!! as ValleTixFragment
        val intent = appSettingsIntent(fragment.requireContext())
        startActivitySafely(fragment.requireContext(), intent)
    }

    fun requestPermissions() {
        val view = view!!
        val permissions = permissionChecker.requiredPermissions()
        val fragment = view as ValleTixFragment
        // Asks for every required permission in one launch, passing their raw permission strings.
        fragment.permissionLauncher.launch(permissions.map { it.permission }.toTypedArray())
    }

    fun isUnknownMediaObject(photoId: String): Boolean {
        // True for any id not in the loaded list, including every id while items is still empty;
        // in that case it also logs a warning and shows a long toast, and callers stop on true.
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
        // A pending request is reused only if it holds exactly the selected ids; otherwise the
        // uris are looked up again for the current selection.
        val pendingRequest = selectionState?.takeIf { it.mediaObjectIds.toSet() == selectedMediaObjects }
        val single = if (pendingRequest != null) {
            Single.just(selectionState!!)
        } else {
            createRepositoryAction(selectedMediaObjects)
        }
        // The tracker starts once a request exists; the system delete request's answer
        // (PermissionCallback) finishes it.
        single
            // A failed lookup still deletes the selected ids, without extra uris
            .onErrorReturnItem(MediaDeletionAction(selectedMediaObjects, emptyList(), emptyList()))
            .doOnSuccess { request ->
                deletedItems = mapOf("photoCount" to request.photos.size, "from" to "LeicaGallery")
                // photoCount counts uris, not ids, so the fallback action after a failed lookup is
                // logged with a count of 0.
                analytics.logEvent(deletionTracker.start(deletedItems))
            }
            .map { request -> MediaStore.createDeleteRequest(mediaSource.resolver, request.photos.map { it as Uri }) }
            .observeOn(mainScheduler)
            .subscribeBy(
                onError = { AppLogger.logError(it) },
                onSuccess = { deleteRequest ->
                    pendingDeletions.addAll(selectedMediaObjects)
                    (view as ValleTixFragment).deleteRequestLauncher.launch(IntentSenderRequest.Builder(deleteRequest.intentSender).build())
                    setSelectionMode(false)
                }
            )
            .also { addDisposable(it) }
    }

    override fun onSelectAll() {
        // Compares sizes only: with 5 items, 5 selected makes the tap unselect all, while 4
        // selected makes it select all. An empty gallery counts as all selected, so the tap logs
        // UnselectAll with count 0.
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
        // The event and the toolbar update happen even when the set did not change.
        galleryEvents.onNext(ItemSelectionAction(selectedIds.toList()))
        updateGalleryFragment { updateToolbar(it) }
    }

    override fun onSelectionCleared() {
        setSelectionMode(false)
        (view as GalleryView?)?.invalidateToolbar()
    }

    override fun onFilterChanged(trigger: FiltertypeOption) {
        // Any filter change clears all saved filters instead of applying the trigger, and only a
        // double tap also redraws the toolbar.
        filterReset.saveSelectedFilters(emptyList())
        analytics.logEvent(AnalyticsEvent("Gallery Filter reset", mapOf("from" to "LeicaGallery", "by" to trigger.trackingName)))
        if (trigger == FiltertypeOption.DoubleTap) {
            (view as GalleryView?)?.invalidateToolbar()
        }
    }

    fun enterSelectionMode() {
        setSelectionMode(true)
        (view as GalleryView?)?.invalidateToolbar()
    }

    fun onBackPressed(): Boolean {
        val oldState = viewState
        // Back is consumed only to leave selection mode, which also clears the selection; false
        // lets the caller handle it.
        if (oldState.selectionModeEnabled) {
            setSelectionMode(false)
            (view as GalleryView?)?.invalidateToolbar()
            return true
        }
        return false
    }

    fun setSelected(mediaObjectId: String, selected: Boolean) {
        val selectedIds = viewState.selectedMediaObjects
        // remove and add return whether the set changed, so selecting an id twice or removing an
        // absent one emits nothing and leaves the toolbar alone.
        val newState = if (!selected) {
            selectedIds.remove(mediaObjectId)
        } else {
            selectedIds.add(mediaObjectId)
        }
        if (newState) {
            galleryEvents.onNext(ItemSelectionAction(selectedIds.toList()))
            updateGalleryFragment { updateToolbar(it) }
        }
    }

    fun onMediaObjectSelected(mediaObjectId: String) {
        if (isUnknownMediaObject(mediaObjectId)) return

        // Outside selection mode a tap enters it and toggles the id. setSelectionMode(true) keeps
        // the set, so an id already in it is removed. The item is opened in every case that passes
        // the id check.
        if (!viewState.selectionModeEnabled) {
            setSelectionMode(true)
            val selected = !viewState.selectedMediaObjects.contains(mediaObjectId)
            setSelected(mediaObjectId, selected)
        }
        (view as GalleryView).openItem(mediaObjectId)
    }

    fun updateToolbar(photoGalleryView: GalleryView) {
        val oldState = viewState
        // While a download runs, the header is left as it is.
        if (oldState.downloading) {
            return
        }

        if (oldState.selectionModeEnabled) {
            val count = oldState.selectedMediaObjects.size
            // Size equality: 3 of 3 selected shows multiSelectAll and 2 of 3 shows multiSelect; no
            // items with none selected also shows multiSelectAll.
            val allSelected = oldState.selectedMediaObjects.size == oldState.items.size
            val multiSelectAllDescription = if (allSelected) R.string.multiSelectAll else R.string.multiSelect
            photoGalleryView.showHeader(
                GalleryBottomEvent(
                    count = count,
                    isMultiSelect = true,
                    multiSelectAllDescription = StringResource(emptyList<Any>(), multiSelectAllDescription)
                )
            )
            return
        }

        photoGalleryView.showHeader(
            ToolbarGalleryHeaderState(
                amount = StringResource(emptyList<Any>(), R.string.latest),
                visibility = true
            )
        )

        val fragment = photoGalleryView as ValleTixFragment
        // The sheet state always has a value (it starts HIDDEN), so this does not block.
        val sheetState = fragment.scaffoldViewModel.sheetState.blockingFirst()
        val availableStates = listOf(SheetState.ANCHORED, SheetState.EXPANDED, SheetState.EXPANDED_NON_DRAGGABLE)
        val availableStatesExpanded = sheetState in availableStates
        val hasPermission = oldState.storagePermissionState == PermissionState.ACCESS_GRANTED
        // An open sheet (ANCHORED or either EXPANDED) with access gets the image menu and filter
        // button, and an open sheet without access shows the grant hint. Any other sheet state,
        // such as HIDDEN, gets the grant-permissions menu and a clickable toolbar whatever the
        // permission.
        when {
            availableStatesExpanded && hasPermission -> {
                fragment.setToolbarMenu(R.menu.gallery_image_list_menu)
                fragment.updateFilterIcon(true)
                fragment.setupFilterButton()
                fragment.viewBinding.toolbar.apply {
                    invalidate()
                    setOnClickListener(null)
                }
            }
            availableStatesExpanded && !hasPermission -> {
                fragment.showGrantPermissionHint()
            }
            else -> {
                fragment.setToolbarMenu(R.menu.grant_permissions_menu)
                fragment.viewBinding.toolbar.apply {
                    invalidate()
                    setOnClickListener { fragment.onGrantPermissionsClicked() }
                }
            }
        }
    }

    fun setSelectionMode(enable: Boolean) {
        viewState.selectionModeEnabled = enable
        if (!enable) {
            // Leaving selection mode always empties the selection.
            viewState.selectedMediaObjects.clear()
            galleryEvents.onNext(ClearSelectionAction)
        } else {
            // Entering also emits ClearSelectionAction but keeps the set as it is.
            galleryEvents.onNext(ClearSelectionAction)
        }
        (view!! as ValleTixFragment)
            .scaffoldViewModel
            .let { sheet ->
                val newState = sheet.sheetState.blockingFirst()
                // A hidden sheet stays hidden. Otherwise entering selection mode locks the sheet
                // as EXPANDED_NON_DRAGGABLE, and leaving returns it to EXPANDED.
                if (newState != SheetState.HIDDEN) {
                    sheet.requestState(if (enable) SheetState.EXPANDED_NON_DRAGGABLE else SheetState.EXPANDED)
                }
            }
        updateGalleryFragment { updateToolbar(it) }
    }

    override fun handle(event: RegistrationResponse) {
        // Only MediaDownloadFinishedEvent is expected, since the rule registered in attachView
        // passes nothing else; any other event throws.
        when (event) {
            is MediaDownloadFinishedEvent -> {
                viewState.showDownloadFinished = true
                viewState.downloadedImages = event.downloadedImages
                val downloadedImages = viewState.downloadedImages
                updateGalleryFragment { it.showDownloadFinished(downloadedImages) }
                // Hide the download notice again after a short delay
                addViewDisposable(
                    Completable.timer(1_500L, TimeUnit.MILLISECONDS, mainScheduler)
                        .subscribe {
                            // Runs 1.5 s later on the main scheduler: the flag is cleared and the
                            // header is redrawn through updateToolbar.
                            viewState.showDownloadFinished = false
                            updateGalleryFragment { view -> updateToolbar(view) }
                        }
                )
            }
            else -> throw IllegalStateException("can't handle $event")
        }
    }

    override fun createRepositoryAction(collection: Collection<String>): Single<MediaDeletionAction> {
        // Clearing selectionState drops any pending request. Example: ids [a, b] give uris
        // [uri(a), uri(b)] in the same order, built on the io scheduler and delivered on the main
        // thread.
        selectionState = null
        // Every phone photo is local, so each id gives its uri. An empty collection yields an
        // action with no ids and no uris.
        return Observable.fromIterable(collection)
            .map { mediaObjectId -> photoRepository.uri(mediaObjectId) }
            .toList()
            .map { uris -> MediaDeletionAction(collection, uris, emptyList()) }
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
    }

    override fun dismiss() {}

    override fun attachView(view: ConnectionState) {
        super.attachView(view)
        // A re-attach loads again: the ids' subscription ended with the last view.
        if (viewState.storagePermissionState == PermissionState.ACCESS_GRANTED) {
            viewState.storagePermissionState = PermissionState.NOT_GRANTED
        }
        // Runs after the reset above, so a granted state subscribes to the ids again.
        checkPermissions()

        // Registered with a rule that takes what handle shows, a finished download; other events
        // (a camera's low battery) go on to the next rule. Detach removes every handler whose sink
        // is this presenter.
        val gCmd = OverrideRule(this) { event: RegistrationResponse -> event is MediaDownloadFinishedEvent }

        (eventSource as NotificationDispatcher).handlers.add(gCmd)

        // Each media-store change re-runs checkPermissions on the main thread, so a permission
        // granted or revoked in system settings updates the state. While access stays granted, ids
        // are not reloaded here.
        addViewDisposable(
            mediaSource.changes.asObservable()
                .observeOn(mainScheduler)
                .subscribe { checkPermissions() }
        )
        // Every emitted sheet state redraws the toolbar, which picks its menu from that state.
        addViewDisposable(
            (view as ValleTixFragment).scaffoldViewModel.sheetState
                .subscribe { updateGalleryFragment { updateToolbar(it) } }
        )
    }

    override fun detachView() {
        super.detachView()
        (eventSource as NotificationDispatcher).handlers.removeAll { it.manager == this }
        // Reset so that a later view does not show a finished download from before.
        viewState.showDownloadFinished = false
        viewState.downloadedImages = 0
    }

    /** What the system's delete request is asked for, and the deletion's tracking properties. */
    val pendingDeletions = LinkedHashSet<String>()
    var deletedItems: Map<String, Any> = emptyMap()

    override fun onSortFilterClosed() {}

    override fun onItemLongClick(mediaObjectId: String) {
        // Long press enters selection mode and selects the id, emitting ItemSelectionAction unless
        // the id was already selected.
        enterSelectionMode()
        setSelected(mediaObjectId, true)
    }

    override fun selectionHolder() = object : SelectionHolder {
        override fun selectedIds() = viewState.selectedMediaObjects
        override fun select(ids: MutableSet<String>) {
            // Makes the selection exactly ids: with {a, b, c} selected and ids {b, d}, retainAll
            // leaves {b} and addAll gives {b, d}. The toolbar is not redrawn here.
            viewState.selectedMediaObjects.retainAll(ids)
            viewState.selectedMediaObjects.addAll(ids)
            galleryEvents.onNext(ItemSelectionAction(ids))
        }
    }

    override fun isSelectionEnabled() = viewState.selectionModeEnabled
}
