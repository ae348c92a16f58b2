/*
 * Adapts the generic media detail presenter to photos, changing selection, interactivity and menu
 * items while DetailsStateHolder reports unavailable. On attachView it wires the icon view models
 * in ComponentContainer to the base class subjects, then listens to page repository changes on the
 * main thread. Each icon's own view state flows through hide and distinctUntilChanged into an
 * IconStateConsumer, while its inputs are mapped, combined and pushed in by UiActionConsumer or
 * DownloadIconConsumer. releasePlayer disposes those subscriptions and clears the container, so
 * attachView must run again before icons update.
 */
package app.details

import analytics4.AnalyticsTracker
import app.camera.connection.ComponentContainer
import app.camera.connection.ConnectionStateSource
import app.camera.connection.UiActionConsumer
import app.camera.util.CameraConversions
import app.camera.util.DisposableBinder
import app.download.DownloadAvailabilityCombiner
import app.lifecycle2.EventLog
import app.gallery.GalleryAction
import app.gallery.GalleryBottomActionTag
import app.logging.Logger2Holder
import app.media3.MediaObjectRepository
import app.multiplex.MultiFactory
import app.rx.ObservableHelpers
import app.sdk.QualaraSettings
import app.search.SearchStateLoader
import app.settings.SettingsProvider
import app.share.ShareIconCombiner
import app.ui.main.MediaDetailPresenter
import app.ui.main.MediaDetailView
import app.util2.CameraInfoMapper
import com.evrerex.core.analytics.LocationFrom
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.BehaviorSubject

/**
 * View-independent photo details logic, such as photo selection logic, view model binding, etc...
 */
class PhotoDetailsPresenter(
    connectionIdStateSubject: String,
    from: LocationFrom,
    fileSystemExplorer: SearchStateLoader,
    analyticsTracker: AnalyticsTracker,
    photoRepository: Flowable<Any>,
    settingsProvider: SettingsProvider,
    eventLog: EventLog,
    qualaraSettingsProvider: QualaraSettings,
    private val stateHolder: DetailsStateHolder,
    private val connectionStateSource: ConnectionStateSource
) : MediaDetailPresenter(connectionIdStateSubject, eventLog, settingsProvider, from,
    photoRepository, connectionStateSource, fileSystemExplorer, AndroidSchedulers.mainThread()) {

    /**
     * Built only from repository emissions that are MediaObjectRepository instances. attachView
     * uses its change stream, and releasePlayer disposes its two disposables.
     */
    private val pageRepository =
        MultiFactory(photoRepository.filter { it is MediaObjectRepository }, stateHolder)
    /**
     * Main-thread scheduler for view-facing streams. The same scheduler is also handed to the base
     * class constructor.
     */
    private val scheduler2: Scheduler = AndroidSchedulers.mainThread()

    /**
     * Subscription to page changes. It is replaced on every attachView and disposed in
     * releasePlayer.
     */
    private var eventListener: Disposable? = null
    /**
     * Holds the icon view models, their shared view state and the composite of their
     * subscriptions. The stateHolder is passed in as its error handler.
     */
    private val iconViewModels: ComponentContainer = ComponentContainer(
        mediaIdHolder = connectionStateSource,
        qualaraSettingsProvider = qualaraSettingsProvider,
        errorHandler = stateHolder,
        fileSystemExplorer = fileSystemExplorer,
        analyticsTracker = analyticsTracker
    )

    /**
     * Each read builds a new observable over the container's view state, delivered on the main
     * thread.
     */
    val currentPageObservable: Observable<*>
        get() = iconViewModels.viewState.let { ObservableHelpers.wrap(it, it) }.observeOn(scheduler2)

    override fun setControlsHidden(select: Boolean) {
        super.setControlsHidden(select)
        // Hiding controls while unavailable pushes MultiStepFunction back into the state. Because
        // isUnavailable compares against CameraModel2, this ends the unavailable state.
        if (select && stateHolder.isUnavailable()) {
            stateHolder.state.onNext(MultiStepFunction)
        }
    }

    /**
     * While unavailable the position is forced to 0 and the pager is scrolled there; otherwise the
     * caller's scrollPager is kept.
     */
    override fun selectMediaItem(position: Int, wasSwiped: Boolean, scrollPager: Boolean) {
        // Example: position 5 with scrollPager false becomes position 0 with scrollPager true
        // while unavailable. Otherwise 5 and false pass through unchanged.
        super.selectMediaItem(
            if (stateHolder.isUnavailable()) 0 else position,
            wasSwiped, scrollPager || stateHolder.isUnavailable())
    }

    /**
     * The list reflects availability at the moment of the call. bindViewModels publishes it into
     * the container's view state once per attach.
     */
    fun createMenuItems(): List<GalleryAction> {
        // While unavailable, the menu is a single enabled favorite action titled with the
        // not-connected string and shown on both bars.
        if (stateHolder.isUnavailable()) {
            return listOf(
                GalleryAction(R.drawable.ic_custom_favorite_selected,
                    R.string.loc_WIFI_NOT_CONNECTED_TITLE,
                    tag = GalleryBottomActionTag.FAVORITE,
                    enabled = true,
                    showOnBottomBarArea = true,
                    showOnTopBarArea = true,
                    selected = false)
            )
        }
        // In the normal menu, download starts enabled with no selection state. Favorite is top-bar
        // only and disabled, and share and delete start disabled.
        return listOf(
            GalleryAction(R.drawable.ic_custom_download, R.string.loc_single_download_photo,
                tag = GalleryBottomActionTag.DOWNLOAD,
                enabled = true,
                showOnBottomBarArea = true,
                showOnTopBarArea = true,
                selected = null),
            GalleryAction(R.drawable.ic_custom_favorite_selected,
                R.string.loc_Remove_from_favorites,
                tag = GalleryBottomActionTag.FAVORITE,
                enabled = false,
                showOnBottomBarArea = false,
                showOnTopBarArea = true,
                selected = false),
            GalleryAction(R.drawable.ic_custom_share, R.string.loc_Share,
                tag = GalleryBottomActionTag.SHARE,
                enabled = false,
                showOnBottomBarArea = true,
                showOnTopBarArea = true,
                selected = null),
            GalleryAction(R.drawable.ic_custom_trash, R.string.loc_Delete,
                tag = GalleryBottomActionTag.DELETE,
                enabled = false,
                showOnBottomBarArea = true,
                showOnTopBarArea = true,
                selected = null))
    }

    override fun attachView(view: MediaDetailView) {
        super.attachView(view)
        bindViewModels()
        // Disposing the previous listener keeps repeated attaches from stacking subscriptions to
        // page changes.
        eventListener?.dispose()
        // Page changes reach PhotoDetailsConsumer with kind 1 on the main thread, with this
        // presenter passed in.
        eventListener = pageRepository
            .observeChanges()
            .observeOn(scheduler2)
            .subscribe(PhotoDetailsConsumer(this, 1))
    }

    /**
     * Undoes attachView: it disposes the page listener and both page repository disposables, then
     * clears the icon container.
     */
    override fun releasePlayer() {
        super.releasePlayer()
        eventListener?.dispose()
        pageRepository.primaryDisposable?.dispose()
        pageRepository.secondaryDisposable?.dispose()
        iconViewModels.clear()
    }

    /**
     * While unavailable this always answers false, without consulting the base class.
     */
    override fun isInteractive(): Boolean {
        if (stateHolder.isUnavailable()) {
            return false
        }
        return super.isInteractive()
    }

    override fun onPause() {
        // Throws IllegalArgumentException when no media is current, before any download is
        // requested.
        val currentMediaId = currentMediaId ?: throw IllegalArgumentException("Required value was null.")
        if (connectionStateSource.connectedCamera != null) {
            // A missing media object counts as a photo, giving photoCount 1 and videoCount 0.
            val isVideo = mediaObjectSubject.value?.isVideo ?: false
            val evreRex = CameraConversions.toEvreRex(connectionStateSource.connectedCamera!!)
            mapOf(
                "photoCount" to (if (isVideo) 0 else 1),
                "videoCount" to (if (isVideo) 1 else 0),
                "from" to "Details") + CameraInfoMapper.toAnalyticsProperties(evreRex)
        }
        (view as MediaDetailView).downloadMedia(currentMediaId)
    }

    /**
     * Wires every icon view model in the container to the base class subjects. Each icon's view
     * state gets an IconStateConsumer with its own kind (0 delete, 3 share, 2 error, 1 download).
     */
    private fun bindViewModels() {
        // Clean up existing bindings
        iconViewModels.clear()

        val groceryMenu = createMenuItems()
        // These are aliases only: each name refers to the base class subject or container member
        // on its right, and later bindings use these names.
        val currentPageMediaIdObservable = currentMediaIdSubject
        val currentPageMetaDataObservable = currentUriSubject
        val downloadStateObservable = actionSubject
        val favoriteIconClickedObservable = favoriteSubject
        val mediaInfoObservable = errorSubject
        val currentPageMediaInfoObservable = mediaObjectSubject
        val mediaLongClickedSubject = eventSubject
        val dataModel = iconViewModels.viewState
        val errorPromptManager = iconViewModels.disposables

        // Publish the menu items for the current state
        dataModel.onNext(dataModel.value!!.copy(menuItems = groceryMenu))

        // Delete icon view model
        val favoriteCount = iconViewModels.deleteIconViewModel
        // hide keeps downstream code from casting back to the subject, and distinctUntilChanged
        // passes on only changed states. The subscription is tied to the container's disposables.
        favoriteCount.viewState
                .hide()
                .distinctUntilChanged()
                .subscribe(IconStateConsumer(iconViewModels, 0))
                .also { DisposableBinder.bind(errorPromptManager, it) }

        Logger2Holder.logger.log("Attaching delete icon view model in camera details view")
        // The action stream drives the delete icon through UiActionConsumer kind 14. This
        // subscription is kept on the view model, not in the shared composite.
        favoriteCount.disposable = downloadStateObservable
                .subscribe(UiActionConsumer(14, favoriteCount))

        // Share icon view model
        val progressIcon = iconViewModels.shareIconViewModel
        (progressIcon.viewState as BehaviorSubject<*>)
                .hide()
                .distinctUntilChanged()
                .subscribe(IconStateConsumer(iconViewModels, 3))
                .also { errorPromptManager.add(it) }

        Logger2Holder.logger.log("Attaching share icon view model in camera details view")
        // combineLatest emits only after all three mapped streams have emitted once, then again on
        // every change of any of them. ShareIconCombiner merges the three values before
        // UiActionConsumer kind 15 applies them.
        progressIcon.disposable = Observable
                .combineLatest(
                        currentPageMetaDataObservable.map(DetailsMappers.shareMetaDataMapper),
                        currentPageMediaInfoObservable.map(DetailsMappers.shareMediaInfoMapper),
                        downloadStateObservable.map(DetailsMappers.shareDownloadStateMapper),
                        ShareIconCombiner(27, progressIcon))
                .subscribe(UiActionConsumer(15, progressIcon))

        val errorViewModel = iconViewModels.errorViewModel
        // The error view model is bound only when isSourceChecked is true at bind time. Otherwise
        // none of its subscriptions are created.
        if (errorViewModel.isSourceChecked) {
            errorViewModel.viewState
                    .hide()
                    .distinctUntilChanged()
                    .subscribe(IconStateConsumer(iconViewModels, 2))
                    .also { errorPromptManager.add(it) }
            // Hands the favorite, error, media id and event subjects to the error view model's own
            // binding.
            errorViewModel.bind(
                    favoriteIconClickedObservable, mediaInfoObservable, currentPageMediaIdObservable,
                    mediaLongClickedSubject)
            // Delete state combines the URI and action streams. Its subscription is stored in the
            // error view model's disposables rather than the shared composite.
            Observable.combineLatest(currentPageMetaDataObservable.map(DetailsMappers.deleteMetaDataMapper),
                    downloadStateObservable.map(DetailsMappers.deleteDownloadStateMapper),
                    DetailsCombiners.deleteStateCombiner)
                    .subscribe(UiActionConsumer(13, errorViewModel))
                    .also { DisposableBinder.bind(errorViewModel.disposables, it) }
        }

        // Download icon view model
        val downloadIconViewModel = iconViewModels.downloadIconViewModel
        (downloadIconViewModel.viewState as BehaviorSubject<*>)
                .hide()
                .distinctUntilChanged()
                .subscribe(IconStateConsumer(iconViewModels, 1))
                .also { errorPromptManager.add(it) }
        // The cast throws unless the download icon's disposable is a CompositeDisposable. Clearing
        // it disposes subscriptions from an earlier bind but leaves the composite usable for the
        // new ones.
        val componentDisposables = downloadIconViewModel.disposable as CompositeDisposable
        componentDisposables.clear()

        Logger2Holder.logger.log("Attaching download icon view model in camera details view")
        // The combiner's output reaches DownloadIconConsumer kind 0, which casts it to Boolean.
        // That update is skipped until the icon's view state holds a value.
        componentDisposables.add(Observable.combineLatest(
                currentPageMediaInfoObservable, currentPageMetaDataObservable,
                DownloadAvailabilityCombiner(28, downloadIconViewModel))
                .subscribe(DownloadIconConsumer(downloadIconViewModel, 0)))

        // Update the download status of the icon
        componentDisposables.add(
                downloadStateObservable.distinctUntilChanged().flatMap(
                        DetailsMappers.downloadStatusMapper, Int.MAX_VALUE
                ).subscribe(DownloadIconConsumer(downloadIconViewModel, 1)))
    }
}
