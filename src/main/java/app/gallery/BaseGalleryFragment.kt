package app.gallery

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import app.base.BaseFragment
import app.base.PresenterHolder
import app.download.DownloadHandler
import app.gallery4.ConnectionState
import app.gallery4.GalleryAdapter
import app.gallery4.GalleryPresenter
import io.reactivex.rxjava3.core.Flowable
import app.mvp.MvpPresenter
import app.screen.ToolbarConfig
import app.screen.ToolbarTheme
import app.tracking.GalleryAnalytics
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * Base of the gallery grid screens: the subclass names its views, its media source, its toolbar and
 * its details screen; this class fills the grid from the source, again on each refresh event, opens
 * an item's details on a tap and starts selection on a long press.
 */
abstract class BaseGalleryFragment<P : GalleryPresenter, V : ConnectionState> : BaseFragment<P, ConnectionState>() {

    val mvpDelegate: PresenterHolder
        get() = presenterHolder

    /** The toolbar icons' colour, after the subclass's toolbar theme. */
    val toolbarIconColorRes: Lazy<Int> = lazy { toolbarTheme().iconColorRes }

    lateinit var galleryAdapter: GalleryAdapter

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

    open fun onSelectionStarted(event: SelectionStarted) {
        galleryAdapter.selectionMode = true
        galleryAdapter.selectedIds = galleryAdapter.selectedIds + event.mediaObjectId
        galleryAdapter.notifyItemChanged(galleryAdapter.currentList.indexOf(event.mediaObjectId))
        updateMenu()
    }

    open fun onSelectionEnded(event: SelectionEnded) {
        galleryAdapter.selectionMode = false
        galleryAdapter.selectedIds = emptySet()
        galleryAdapter.notifyDataSetChanged()
        updateMenu()
    }

    /** Fills the toolbar's menu again. */
    open fun updateMenu() {
        toolbarConfig().apply(galleryViews().toolbar)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A tap opens the item's details; a long press goes to the presenter, which starts the selection.
        galleryAdapter = GalleryAdapter(Flowable.empty<Any>(), gallerySource().mediaLoader, { startActivity(detailsIntent(it)) }, { _, _ -> })
        galleryAdapter.clickListener = { (presenterHolder.presenter as GalleryPresenter).onItemLongClick(it) }
        val recyclerView = galleryViews().recyclerView
        recyclerView.layoutManager = GridLayoutManager(requireContext(), SPAN_COUNT)
        recyclerView.adapter = galleryAdapter
        updateMenu()
        // The grid is filled at once and again on each refresh; a newer list replaces a slower one.
        gridDisposables.add(
            refreshEvents().map { Unit }.startWithItem(Unit)
                .switchMap { gallerySource().mediaObjectIds() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ galleryAdapter.submitList(it) }, { timber.log.Timber.e(it, "Gallery: loading media failed") }),
        )
    }

    override fun onDestroyView() {
        gridDisposables.clear()
        super.onDestroyView()
    }

    companion object {
        const val SPAN_COUNT = 3
    }
}
