/*
 * Base presenter for gallery screens. It keeps the swipe-to-select flag, owns the presenter and
 * view disposable containers, and pushes progress and deletion results to the view. attachView
 * subscribes actionsSubject to GalleryActionHandler in mode 0, so ProgressState values from
 * showProgress and hideProgress reach the view's onGalleryEvent. deleteMedia runs the subclass's
 * repository lookup and sends the result to GalleryActionHandler in mode 1, which shows the delete
 * confirmation. Subclasses provide selection handling, location and deletion lookups.
 */
package app.gallery4

import analytics4.AnalyticsEvent
import analytics4.AnalyticsTracker
import com.evrerex.core.analytics.LocationFrom
import media.deletion.MediaDeletionAction
import filtertype.FiltertypeOption
import holders.DisposableHolder
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.subjects.PublishSubject
import lifecycle.PresenterLifecycleObserver
import logging.AppLogger as VerboseLogger
import app.base.BasePresenter
import util.SelectionHolder

abstract class GalleryPresenter(@JvmField val analytics: AnalyticsTracker) : BasePresenter<ConnectionState>() {
    @JvmField
    var selectionState: MediaDeletionAction? = null
    @JvmField
    var swipeToSelect = false
    @JvmField
    val disposableHolder: DisposableHolder
    @JvmField
    val actionsSubject: PublishSubject<Any>

    /**
     * The holder gets a presenter composite at construction. Its viewDisposables is not set here,
     * so addViewDisposable throws until something sets it.
     */
    init {
        val holder = DisposableHolder()
        holder.presenterDisposables = CompositeDisposable()
        addLifecycleObserver(PresenterLifecycleObserver(holder))
        disposableHolder = holder
        actionsSubject = PublishSubject.create()
    }

    abstract fun onSortFilterClosed()
    abstract fun onItemLongClick(mediaObjectId: String)
    abstract fun onSelectAll()
    abstract fun onSelectionCleared()
    abstract fun onFilterChanged(filterTypeOption: FiltertypeOption)
    abstract fun onDeleteClicked()
    abstract fun getLocationFrom(): LocationFrom
    abstract fun createRepositoryAction(mediaObjectIds: Collection<String>): Single<MediaDeletionAction>
    abstract fun selectionHolder(): SelectionHolder
    abstract fun isSelectionEnabled(): Boolean

    /**
     * Logs only on a change from false to true. Setting true twice logs once, and setting false
     * never logs.
     */
    fun setSwipeToSelect(swipeToSelect: Boolean) {
        if (!this.swipeToSelect && swipeToSelect) {
            val from = getLocationFrom()
            val event = AnalyticsEvent("SwipeToSelect triggered", mapOf(Pair("from", from.value)))
            (analytics as AnalyticsTracker).logEvent(event)
        }
        this.swipeToSelect = swipeToSelect
    }

    fun showProgress(isFiltering: Boolean) {
        VerboseLogger.logDebug("Showing progress (filtering: $isFiltering)")
        actionsSubject.onNext(ProgressState(true, isFiltering))
    }

    /**
     * Keeps only the selected ids that are still present. Example: selection {a, b, c} and new
     * list [b, c, d] select {b, c}. If none remain, an empty set is selected. With nothing
     * selected, the holder is left untouched.
     */
    fun onNewMediaObjects(newMediaObjects: List<String>) {
        val currentSelectedIds = selectionHolder().selectedIds()
        if (currentSelectedIds.isEmpty()) return
        val remainingIds = currentSelectedIds.intersect(newMediaObjects.toSet())
        selectionHolder().select(remainingIds.toMutableSet())
    }

    /**
     * Throws once presenterDisposables is null, which the message ties to the DESTROYED state.
     */
    fun addDisposable(disposable: Disposable) {
        val disposables = disposableHolder.presenterDisposables
                ?: throw IllegalStateException("disposable handling doesn't work when the presenter has reached the DESTROYED state")
        disposables.add(disposable)
    }

    fun addViewDisposable(disposable: Disposable) {
        val disposables = disposableHolder.viewDisposables
                ?: throw IllegalStateException("view disposable can't be handled when there is no view")
        disposables.add(disposable)
    }

    fun hideProgress() {
        VerboseLogger.logDebug("Hiding progress")
        // Hide always sends isFiltering false. onGalleryEvent then dismisses both progress
        // controllers.
        actionsSubject.onNext(ProgressState(false, false))
    }

    override fun attachView(view: ConnectionState) {
        super.attachView(view)
        // distinctUntilChanged passes an event only when it differs by equals() from the previous
        // one. So two equal consecutive ProgressState values reach the view once. This line throws
        // if no view disposable container exists at this point.
        addViewDisposable(actionsSubject.distinctUntilChanged().subscribeBy(onNext = GalleryActionHandler(this, 0)))
    }

    fun deleteMedia(mediaObjectIds: Set<String>) {
        // A failed lookup (an id gone from the card) still asks, about items of unknown kind.
        val action = createRepositoryAction(mediaObjectIds.toList()).onErrorReturnItem(MediaDeletionAction(mediaObjectIds, emptyList(), emptyList()))
        // Progress shows on subscribe, and doFinally hides it after success, error or dispose. The
        // fallback has empty photo and video lists, so GalleryActionHandler falls through to
        // MixedDeletion. For example, one failed id gives MixedDeletion(1).
        addViewDisposable(action.doOnSubscribe { showProgress(false) }.doFinally(::hideProgress)
                .subscribeBy(onSuccess = GalleryActionHandler(this, 1)))
    }

    companion object {
        const val DEFAULT_STATE = 0
    }
}
