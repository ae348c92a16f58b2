package app.gallerycore

import app.analytics.Analytics
import app.base.BasePresenter
import app.common.SelectionSource
import media.deletion.MediaDeletionAction
import filtertype.FiltertypeOption
import com.evrerex.core.analytics.LocationFrom
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Presenter of a gallery grid. What it observes runs from the screen's start to its stop, what a
 * view needs from its attach to its detach; both end for good when the screen is finished.
 */
abstract class BaseGalleryPresenter<V>(val analytics: Analytics) : BasePresenter<V>() {

    /** The last deletion built, reused while it covers the selection. */
    var cachedDeletion: MediaDeletionAction? = null

    /** Whether dragging over items selects them. */
    var swipeToSelect = false
        private set

    private val disposables = CompositeDisposable()
    private val viewDisposables = CompositeDisposable()

    val currentView: V?
        get() = view

    fun requireView(): V = checkNotNull(view) { "No view attached" }

    /** Attaches the view, as attachView does before a subclass adds its own. */
    fun bindView(view: V) = super.attachView(view)

    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    fun addViewDisposable(disposable: Disposable) {
        viewDisposables.add(disposable)
    }

    fun setSwipeToSelect(enabled: Boolean) {
        swipeToSelect = enabled
    }

    override fun detachView() {
        viewDisposables.clear()
        super.detachView()
    }

    override fun onStart() = startObserving()

    override fun onStop() = pauseObserving()

    override fun unsubscribe() = releaseResources()

    open fun startObserving() {}

    open fun pauseObserving() {
        disposables.clear()
    }

    open fun releaseResources() {
        disposables.dispose()
        viewDisposables.dispose()
    }

    abstract fun locationFrom(): LocationFrom

    abstract fun onSelectAllFromFlow()

    abstract fun onFilterChanged(filter: FiltertypeOption)

    abstract fun onDeleteClicked()

    abstract fun onSelectAll()

    abstract fun createRepositoryAction(mediaObjectIds: Collection<String>): Single<MediaDeletionAction>

    abstract fun onItemClicked(mediaObjectId: String)

    abstract fun onSelectionCleared()

    abstract fun isSelectionEnabled(): Boolean

    abstract fun getSelectionRepository(): SelectionSource
}
