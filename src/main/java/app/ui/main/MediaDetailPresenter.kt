/*
 * Drives a paged media detail screen. It loads the library's ordered list of media ids, passes it
 * to the activity's pager and tracks which id is current. Selecting a page swaps three repository
 * subscriptions: one resolves the object and flips the loading flag, one records whether it is a
 * video, and one streams its MediaInfo into a subject that later actions read. Controls visibility
 * is published through a subject that starts at true. A deletion holds the loading state for at
 * least 500 ms and then reselects the page that now sits at the same index.
 */
package app.ui.main

import app.camera.connection.ConnectionStateSource
import app.base.BasePresenter
import app.gallery.GalleryBottomActionTag
import app.media2.MediaInfo
import analytics4.AnalyticsEvent
import analytics4.AnalyticsTracker as AnalyticsManager
import app.base.withView
import com.evrerex.core.analytics.LocationFrom
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.plusAssign
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

/**
 * Wherever setMediaObjects or selectMediaItem touch the view, it must be a BaseMediaActivity,
 * because they cast it to reach the pager and the bars.
 */
abstract class MediaDetailPresenter(
    mediaObject: String?,
    mediaViewerController: CtsModeCameraController,
    val playerHolder: PlayerHolder,
    private val from: LocationFrom,
    private val photoRepository: PhotoRepository,
    val settingsStore: ConnectionStateSource,
    private val analyticsTracker: AnalyticsManager,
    scheduler: Scheduler
) : BasePresenter<ViewTarget>() {

    // State
    protected var currentPageIndex = INITIAL_PAGE
    /**
     * Each new selection disposes this first, so an older page's result can no longer clear the
     * loading flag.
     */
    protected var mediaObjectDisposable: Disposable? = null
    private var mediaObjectInfoDisposable: Disposable? = null
    protected var mediaObjectViewModelDisposable: Disposable? = null
    var isLoading = false
    @set:JvmName("assignControlsHidden")
    var controlsHidden = false
    protected var controlsLocked = false
    protected var isVideo: Boolean = false
    /**
     * When set before attachView, the cached id list is submitted again instead of re-subscribing
     * to the library, and onStop leaves the subscriptions running.
     */
    var restoreState = false

    @set:JvmName("assignMediaObjects")
    protected var mediaObjects = emptyList<String>()
    private val scheduler = scheduler
    private val disposables = CompositeDisposable()
    /**
     * Seeded with true, so anyone subscribing to mediaTypeChanges gets the visible state at once.
     */
    private val controlsVisibleChanges = BehaviorSubject.createDefault<Boolean>(true)
    var currentMediaObjectId: String? = mediaObject
    private val currentMediaObjectIdChanges: BehaviorSubject<String> = BehaviorSubject.create()
    private val mediaActionSelected: PublishSubject<GalleryBottomActionTag> = PublishSubject.create()
    private val viewModelObservableError: PublishSubject<Throwable> = PublishSubject.create()
    private val infoChanges: PublishSubject<Boolean> = PublishSubject.create()
    private val mediaObjectIdChanges: BehaviorSubject<String> = BehaviorSubject.create()
    /**
     * Keeps the latest MediaInfo for showMediaObject; it stays empty until the stream started in
     * subscribeToMediaInfo emits.
     */
    private val mediaObjectChanges: BehaviorSubject<MediaInfo> = BehaviorSubject.create()
    val menuEvents: PublishSubject<Any> = PublishSubject.create()
    /**
     * SupervisorJob lets one failed child fail without cancelling the other coroutines in the
     * scope.
     */
    val coroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    override fun attachView(view: ViewTarget) {
        super.attachView(view)

        // The flag is cleared first, so only the first attach after it was set skips the library
        // subscription.
        if (restoreState) {
            restoreState = false
            setMediaObjects(mediaObjects)
            return
        }

        coroutineScope.launch {}
        // doOnNext runs before distinctUntilChanged, so mediaObjects caches every emission, while
        // only a changed list reaches the pager on the scheduler.
        disposables += photoRepository.mediaLibrary()
            .flatMapObservable { it.observeMediaObjectIds() }
            .doOnNext { mediaObjects = it }
            .distinctUntilChanged()
            .observeOn(scheduler)
            .subscribeBy(
                onError = ::onError,
                onNext = { setMediaObjects(it) }
            )

        // When the screen opens on a known id, its info starts streaming before the pager has
        // selected any page.
        if (currentMediaObjectId != null) {
            subscribeToMediaInfo()
        }
    }


    override fun onStop() {
        super.onStop()
        // While a restore is pending, the subscriptions survive the stop so that the next attach
        // can reuse them.
        if (!restoreState) {
            disposables.clear()
            mediaObjectViewModelDisposable?.dispose()
        }
    }

    @Suppress("RedundantVisibilityModifier")
    protected fun onLoadingChanged(loading: Boolean) {
        // The view is only told when the flag really changes, so repeated calls with the same
        // value do nothing.
        if (isLoading != loading) {
            isLoading = loading
            withView { it.showLoading(loading, true) }
        }
    }

    @Suppress("RedundantVisibilityModifier")
    protected open fun setControlsHidden(hidden: Boolean) {
        controlsHidden = hidden
        controlsVisibleChanges.onNext(isInteractive)
    }

    @Suppress("RedundantVisibilityModifier")
    open fun selectMediaItem(position: Int, pageReselected: Boolean, force: Boolean) {
        if (mediaObjects.isEmpty()) return

        // A position of -1 keeps the current index, capped at the new last index. For example,
        // after the last of five items is deleted, index 4 becomes 3. Any other value is clamped,
        // so 9 with three items gives 2, and a negative value gives 0.
        currentPageIndex = if (position == -1) {
            currentPageIndex.coerceAtMost(mediaObjects.lastIndex)
        } else {
            position.coerceIn(0, mediaObjects.lastIndex)
        }

        currentMediaObjectId = mediaObjects[currentPageIndex]
        mediaObjectIdChanges.onNext(currentMediaObjectId!!)

        (view as BaseMediaActivity?)?.animateBars(!isLoading, false, true)

        val mediaObjectId = requireNotNull(currentMediaObjectId)
        mediaObjectDisposable?.dispose()
        // Loading turns on when this subscribes and turns off when the object resolves.
        mediaObjectDisposable = photoRepository.mediaLibrary()
            .map { it.getMediaObject(mediaObjectId) }
            .doOnSubscribe { onLoadingChanged(true) }
            .map { it.resolve(mediaObjectId) }
            .observeOn(scheduler)
            .subscribeBy(
                onError = ::onError,
                onSuccess = { onLoadingChanged(false) }
            )

        val infoMediaObjectId = requireNotNull(currentMediaObjectId)
        mediaObjectInfoDisposable?.dispose()
        mediaObjectInfoDisposable = photoRepository.mediaInfo()
            .map { it.isVideo(infoMediaObjectId) }
            .observeOn(scheduler)
            .subscribeBy(
                onError = ::onError,
                onSuccess = { isVideo = it }
            )

        subscribeToMediaInfo()

        // The view gets both the clamped index and the raw position, so it can tell when a
        // reselect came from -1.
        withView { it.showPage(currentPageIndex, position, pageReselected, force) }
    }

    @Suppress("RedundantVisibilityModifier")
    public open fun onPause() {
    }

    fun onError(error: Throwable) {
        TimberLogger.error(error)
        withView { it.showError(error) }
    }

    protected fun subscribeToMediaInfo() {
        // Throws IllegalArgumentException if no id has been chosen. The previous stream is
        // disposed so that only the current id feeds mediaObjectChanges.
        val mediaObjectId = requireNotNull(currentMediaObjectId)
        mediaObjectViewModelDisposable?.dispose()
        mediaObjectViewModelDisposable = photoRepository.mediaLibrary()
            .flatMapObservable { it.observeMediaObject(mediaObjectId) }
            .subscribeBy(
                onError = { onError(it) },
                onNext = { mediaObjectChanges.onNext(it) }
            )
    }

    protected fun setMediaObjects(mediaObjects: List<String>) {
        // With no id selected yet, the first item is taken; an empty list leaves it unset.
        if (currentMediaObjectId == null) {
            // The first item is taken only when no id is set yet. An empty list leaves the id
            // unset.
            currentMediaObjectId = mediaObjects.firstOrNull()
        }
        // Once the list is in the pager, it shows the media object that the screen was opened on.
        val index = mediaObjects.indexOf(currentMediaObjectId)
        (requireView() as BaseMediaActivity).pagerAdapter.submitList(mediaObjects.toList()) {
            // The index is taken from the list before submitting. It is -1 when the current id is
            // missing from the list, and in that case no page is selected. The selection runs in
            // the callback that follows the pager's submit.
            if (index >= 0) selectMediaItem(index, false, true)
        }
    }

    @Suppress("RedundantVisibilityModifier")
    public open fun onPlay() {
    }

    @Suppress("RedundantVisibilityModifier")
    override fun trackDetailViewed() {
        super.trackDetailViewed()
        val viewdEvent =
            AnalyticsEvent("MediaObject Detail viewed", mapOf("from" to from.name))
        analyticsTracker.logEvent(viewdEvent)
    }

    @Suppress("RedundantVisibilityModifier")
    protected fun handleAction(action: GalleryBottomActionTag, liked: Boolean?) {
        when (action) {
            GalleryBottomActionTag.DELETE -> showMediaObject()
            GalleryBottomActionTag.SHARE -> onPlay()
            GalleryBottomActionTag.EDIT -> onPause()
            GalleryBottomActionTag.FAVORITE -> withView { it.showFavourite(isInteractive) }
            // liked must be non-null for INFO; a null value throws a NullPointerException here.
            GalleryBottomActionTag.INFO -> infoChanges.onNext(liked!!)
            // Printing is the phone details' own action (ValleTixDetailsActivity.onBottomAction).
            GalleryBottomActionTag.PRINT -> Unit
            // Downloading is the camera details' own action (CameraGalleryDetailsActivity).
            GalleryBottomActionTag.DOWNLOAD -> Unit
        }
    }

    open fun showMediaObject() {
        // Throws if no MediaInfo has reached the subject yet.
        requireNotNull(mediaObjectChanges.value).also {
            requireView().showMedia(it, null)
        }
    }

    open fun setupDebouncedUpdates() {
        val mediaObjectId = requireNotNull(currentMediaObjectId)
        // Deletes the current item. The merge finishes only after both the deletion and the 500 ms
        // timer complete, so loading lasts at least that long. An error from either one ends the
        // merge early, and the error goes to onError. On success, -1 reselects the item that moved
        // into the deleted item's slot, or the new last item.
        val deletion = photoRepository.mediaLibrary()
            .flatMapCompletable { it.delete(mediaObjectId) }
        // Keeps the operation running for at least 500 ms
        Completable.merge(
            listOf(deletion, Completable.complete().delay(500, TimeUnit.MILLISECONDS, scheduler))
        )
            .observeOn(scheduler)
            .doOnSubscribe { onLoadingChanged(true) }
            .doOnTerminate { onLoadingChanged(false) }
            .doFinally { controlsVisibleChanges.onNext(isInteractive) }
            .subscribeBy(
                onError = { onError(it) },
                onComplete = { selectMediaItem(-1, false, false) }
            )
    }

    fun getAnalyticsParams(): Map<String, Any> {
        // For a video, mediaType is 0, so photoCount is 0 and videoCount is 0 xor 1 = 1. For a
        // photo, the counts are reversed.
        val mediaType = if (isVideo) 0 else 1
        return mapOf(
            "photoCount" to mediaType,
            "videoCount" to (mediaType xor 1),
            "from" to from.name,
            "source" to "Details"
        )
    }

    override fun releasePlayer() {
        super.releasePlayer()
        // Once cancelled, the scope does not start coroutines launched in it later, so this
        // presenter cannot start new ones after release.
        coroutineScope.cancel()
        playerHolder.release()
        mediaObjectDisposable?.dispose()
    }

    /** Whether the bars show; they hide with the controls. */
    var isImmersiveMode: Boolean
        get() = !controlsHidden
        set(value) = setControlsHidden(!value)

    /** Tells the screen to move its bars when the controls show or hide. */
    val mediaTypeChanges: Observable<Boolean> get() = controlsVisibleChanges

    /**
     * The controls count as interactive only when they are both shown and not locked.
     */
    open val isInteractive: Boolean
        get() = !controlsHidden && !controlsLocked

    companion object {
        const val INITIAL_PAGE = 0
    }
}
