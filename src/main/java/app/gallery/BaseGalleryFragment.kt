package app.gallery

import android.content.Intent
import android.os.Bundle
import android.view.View
import app.base.PresenterHolder
import app.download.DownloadHandler
import app.gallery4.ConnectionState
import app.gallery4.GalleryBaseFragment
import app.gallery4.GalleryBinding
import app.gallery4.GalleryPresenter
import app.gallery4.GridBottomViewModel
import app.gallery4.NormalState
import app.mvp.MvpPresenter
import app.screen.ToolbarConfig
import app.screen.ToolbarTheme
import app.tracking.GalleryAnalytics
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * The camera gallery's base under the name it uses: the gallery grid's base (app.gallery4.GalleryBaseFragment:
 * the grid, its drag selection, the selection shown through the grid's view model, the home's back), with the
 * members the camera gallery names: its views, its media source and refreshes, its toolbar and its details screen.
 */
abstract class BaseGalleryFragment<P : GalleryPresenter, V : ConnectionState> : GalleryBaseFragment<P, V>() {

    val mvpDelegate: PresenterHolder
        get() = presenterHolder

    /** The toolbar icons' colour, after the subclass's toolbar theme. */
    val toolbarIconColorRes: Lazy<Int> = lazy { toolbarTheme().iconColorRes }

    /** The ids the grid shows, the last list handed to it. */
    private var shownIds = emptyList<String>()

    private val gridViewModel = GridBottomViewModel({ shownIds })

    private val refreshes = PublishSubject.create<Any>()

    private val gridDisposables = CompositeDisposable()

    abstract fun header(): GalleryHeader

    abstract fun detailsIntent(photoId: String): Intent

    abstract fun toolbarTheme(): ToolbarTheme

    abstract fun toolbarConfig(): ToolbarConfig

    abstract fun gallerySource(): GallerySource

    abstract fun refreshEvents(): Observable<*>

    abstract fun galleryViews(): GalleryViews

    abstract fun providePresenter(): MvpPresenter

    abstract fun downloadHandler(): DownloadHandler

    abstract fun analyticsTracker(): GalleryAnalytics

    @Suppress("UNCHECKED_CAST")
    override fun createPresenter(): P = providePresenter() as P

    override fun createIntentFor(mediaObjectId: String): Intent = detailsIntent(mediaObjectId)

    override fun getViewBinding(): GalleryBinding = galleryViews()

    override fun getViewModel(): GridBottomViewModel = gridViewModel

    override fun getFilterState(): Theme = if (toolbarTheme() == ToolbarTheme.DARK) Theme.DARK else Theme.LIGHT

    override fun getSortState() = BooleanResultCallback { _, _ -> }

    override fun refreshGallery() = refreshes.onNext(Unit)

    open fun onSelectionStarted(event: SelectionStarted) = updateMenu()

    open fun onSelectionEnded(event: SelectionEnded) = updateMenu()

    /** With nothing selected the toolbar shows again, under its own title; the selection mode has ended. */
    override fun showNormalState(normalState: NormalState) {
        val title = galleryViews().toolbar.title
        super.showNormalState(normalState)
        galleryViews().toolbar.title = title
        onSelectionEnded(SelectionEnded)
    }

    /** Fills the toolbar's menu again. */
    open fun updateMenu() {
        toolbarConfig().apply(galleryViews().toolbar)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateMenu()
        // The grid is filled at once and again on each refresh; a newer list replaces a slower one.
        gridDisposables.add(
            refreshEvents().map { Unit }.mergeWith(refreshes.map { Unit }).startWithItem(Unit)
                .switchMap { gallerySource().mediaObjectIds() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ shownIds = it; galleryAdapter.submitList(it) }, { timber.log.Timber.e(it, "Gallery: loading media failed") }),
        )
    }

    override fun onDestroyView() {
        gridDisposables.clear()
        super.onDestroyView()
    }
}
