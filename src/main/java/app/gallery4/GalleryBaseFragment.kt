/*
 * Base screen for a gallery grid. It shows media in a RecyclerView, switches between the toolbar
 * and a selection bar, drives a bottom action sheet and opens the sort and filter dialog.
 * onViewCreated wires everything in order. Bottom view-model state feeds the sheet and the count
 * and enabled consumers. Selection actions from getActions() feed that same view model.
 * actionsSubject and the filter repository feed the filter view model. Last come the adapter, the
 * grid layout and the drag-select listener. Subclasses supply the binding, adapter, repositories,
 * dialog and intents. Teardown clears the fragment's disposables and both view models'
 * disposables.
 */
package app.gallery4

import android.content.Intent
import android.os.Bundle
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.MenuRes
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import app.exposure.AutoFocusController
import com.evrerex.oneleicaapp.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.evrerex.oneleicaapp.resources.widget.GalleryBottomActionsWidget
import selection.DragSelectTouchListener
import filterrepository.FilterRepository
import filter.BaseFilterDialog
import app.gallery.BooleanResultCallback
import app.gallery.Theme
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.subjects.PublishSubject
import app.base.BasePresenterFragment
import filtertype.FiltertypeOption
import observables.ErrorFlatMapper
import gallery.filter.EnableAction
import gallery.filter.FilterCallback
import gallery.filter.FilterViewModel
import uitext.SelectionFormatter
import app.util2.DelayUtil

/**
 * The fragment itself implements ConnectionState, the view type its presenter works with. This is
 * what lets GalleryActionHandler cast the presenter's view back to GalleryBaseFragment.
 */
abstract class GalleryBaseFragment<P : GalleryPresenter, V : ConnectionState>
    : BasePresenterFragment<P, ConnectionState>(), ConnectionState {
    /**
     * These lateinit fields are first set in onViewCreated. Reading any of them earlier, for
     * example through onDragSelectStart or onDestroyView, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var galleryAdapter: GalleryAdapter
    lateinit var galleryAdapterDataObserver: GalleryAdapterDataObserver
    lateinit var galleryLayoutManager: GridLayoutManager
    var resultLauncher: ActivityResultLauncher<*>? = null
    lateinit var dragSelectTouchListener: DragSelectTouchListener

    /**
     * The lazies hold Any, and every use casts the value, for example to FilterViewModel or
     * AutoFocusController. A value of another type fails with ClassCastException at that cast.
     */
    val filterViewModelLazy: Lazy<Any> = lazy(LazyThreadSafetyMode.SYNCHRONIZED, FilterViewModelProvider(0, this))
    /**
     * Each GalleryLazyValue gets this fragment and a distinct index. Nothing is built until .value
     * is first read.
     */
    val bottomActionsLazy: Lazy<Any> = lazy(GalleryLazyValue(this, 0))
    val bottomActionsWidgetLazy: Lazy<Any> = lazy(GalleryLazyValue(this, 1))
    val viewModelLazy: Lazy<Any> = lazy(GalleryLazyValue(this, 2))

    init {
        // the created lazy value is not kept
        lazy(GalleryLazyValue(this, 3))
    }

    /**
     * Holds the fragment's own subscriptions. clear() disposes them but keeps the container
     * usable, so a later onViewCreated can add to it again.
     */
    val disposables = CompositeDisposable()
    /**
     * As a PublishSubject it delivers only to current subscribers. So the EnableAction sent by
     * setupFilterButton reaches the filter callbacks only if onViewCreated has already subscribed
     * them.
     */
    val actionsSubject: PublishSubject<Any> = PublishSubject.create()

    /**
     * GestureDetector calls onSingleTapConfirmed only when no second tap follows. So the first tap
     * of a double tap does not also open the dialog.
     */
    val gestureDetector: GestureDetector = object : GestureDetector.SimpleOnGestureListener() {
        // With active filters, a double tap resets them with the DoubleTap trigger; without any,
        // it is handled as a plain tap, which opens the sort and filter dialog.
        override fun onDoubleTap(e: MotionEvent): Boolean {
            if (getFilterRepository().selectedFilters().isNotEmpty()) {
                presenter.onFilterChanged(FiltertypeOption.DoubleTap)
            } else {
                showSortFilterDialog(this@GalleryBaseFragment)
            }
            return true
        }

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            showSortFilterDialog(this@GalleryBaseFragment)
            return true
        }
    }.let { listener ->
        GestureDetector(context, listener).also {
            it.setOnDoubleTapListener(listener)
        }
    }
    /**
     * These two controllers show progress. onGalleryEvent uses the secondary one while filtering
     * and the first one otherwise.
     */
    val scrollStateLazy: Lazy<Any> = lazy(GalleryLazyValue(this, 4))
    val autoFocusLazy: Lazy<Any> = lazy(GalleryLazyValue(this, 5))
    val autoFocusSecondaryLazy: Lazy<Any> = lazy(GalleryLazyValue(this, 6))

    val bottomActions: GalleryBottomActionsWidget get() = bottomActionsWidgetLazy.value as GalleryBottomActionsWidget

    abstract fun getViewModel(): GridBottomViewModel
    abstract fun createIntentFor(mediaObjectId: String): Intent
    abstract fun getFilterState(): Theme
    abstract fun getSortState(): BooleanResultCallback
    abstract fun getFilterRepository(): FilterRepository
    abstract fun refreshGallery()
    abstract fun getActions(): ErrorFlatMapper
    abstract fun getViewBinding(): GalleryBinding
    /**
     * showSortFilterDialog calls this twice within one check. It must return the same instance
     * each time so that the isAdded test refers to the dialog that is then shown.
     */
    abstract fun getSortFilterDialog(): BaseFilterDialog
    abstract fun createGalleryAdapter(): GalleryAdapter

    /**
     * onViewCreated calls this after installing galleryLayoutManager. It replaces the initial span
     * count of 1 with the resource value.
     */
    open fun updateSpanCount() {
        galleryLayoutManager.spanCount = resources.getInteger(R.integer.gallery_span_count)
    }

    fun renderState(state: CameraViewModel) {
        // State that arrives after the fragment is detached is dropped. Any state other than
        // SelectionState or NormalState falls through the when with no effect.
        if (!isAdded || context == null) {
            return
        }
        when (state) {
            is SelectionState -> showSelectionState(state)
            is NormalState -> showNormalState(state)
        }
    }

    /**
     * This method sets selectionMode. showNormalState clears it and swaps the bar visibility back.
     */
    open fun showSelectionState(selectionState: SelectionState) {
        val binding = getViewBinding()
        galleryAdapter.selectionMode = true
        binding.toolbar().visibility = View.GONE
        binding.selectionBar().visibility = View.VISIBLE
        binding.selectionCountText.text = selectionState.count.toString()
        binding.selectionActionText().text = SelectionFormatter.format(selectionState.summary, resources)
        // The text and the button share the enabled flag, so neither can trigger the action while
        // the selection is disabled.
        binding.selectionActionText().isEnabled = selectionState.isEnabled
        binding.selectionActionButton().isEnabled = selectionState.isEnabled
    }

    open fun showNormalState(normalState: NormalState) {
        val binding = getViewBinding()
        galleryAdapter.selectionMode = false
        binding.selectionBar().visibility = View.GONE
        binding.toolbar().visibility = View.VISIBLE
        binding.toolbar().title = normalState.title.resolve(resources)
    }

    /**
     * Does nothing when the item is missing from the bottom menu. Otherwise the icon tint and the
     * enabled flag follow isEnabled. requireContext throws if the fragment is detached.
     */
    fun updateFilterIcon(isEnabled: Boolean) {
        val filterItem = getViewBinding().bottomMenuToolbar.menu.findItem(R.id.action_gallery_delete)
        filterItem?.let { menuItem ->
            menuItem.icon?.setTint(requireContext().getColor(if (isEnabled) R.color.gallery_filter_enabled else R.color.gallery_filter_disabled))
            menuItem.isEnabled = isEnabled
        }
    }

    /**
     * Calls made during an active drag are ignored. Otherwise the previous range and any auto
     * scroll are reset before the new anchor is set at the given item.
     */
    fun onDragSelectStart(mediaObjectId: String) {
        val listener = dragSelectTouchListener
        val index = galleryAdapter.currentList.indexOf(mediaObjectId)
        if (listener.dragging) {
            return
        }
        // The value -1 marks the anchor and the range as unset until the lines below set them to
        // the start item.
        listener.anchorPosition = -1
        listener.firstSelected = -1
        listener.lastSelected = -1
        // Removing the pending scrollRunnable stops any queued auto-scroll step left over from the
        // earlier drag.
        listener.handler.removeCallbacks(listener.scrollRunnable)
        if (listener.autoScrolling) {
            listener.autoScrolling = false
        }
        listener.scrollingUp = false
        listener.scrollingDown = false
        // The start item is selected before dragging is set, and both positions are then anchored
        // at it.
        listener.selectionAdapter.setFavorite(index, true)
        listener.dragging = true
        listener.lastPosition = index
        listener.anchorPosition = index
    }

    /**
     * Unregistering the observer added in onViewCreated stops the adapter from calling back into
     * this view. Reading autoFocusLazy.value or the view-model lazies builds those objects if they
     * were never used, just so they can be dismissed or cleared.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        galleryAdapter.unregisterAdapterDataObserver(galleryAdapterDataObserver)
        (autoFocusLazy.value as AutoFocusController).dismissFragment()
        (autoFocusSecondaryLazy.value as AutoFocusController).dismissFragment()
        bottomActions.setOnClickListener(null)
        disposables.clear()
        (viewModelLazy.value as GridBottomViewModel).disposables.clear()
        (filterViewModelLazy.value as FilterViewModel).disposables.clear()
    }

    /**
     * Clearing an empty CompositeDisposable does nothing, so repeating the clears after
     * onDestroyView has no further effect.
     */
    override fun onDestroy() {
        super.onDestroy()
        (viewModelLazy.value as GridBottomViewModel).disposables.clear()
        (filterViewModelLazy.value as FilterViewModel).disposables.clear()
        disposables.clear()
    }

    /**
     * Notifies only the rows whose selection changed. Example: current selection {a, b} and input
     * [b, c, c] give the set {b, c}. Row a gets SelectionPayload(false), row c gets
     * SelectionPayload(true), and row b is untouched. selectedIds is replaced before the
     * notifications, so rows that rebind already see the new set.
     */
    fun applySelectionDiff(selection: Collection<String>) {
        val newSelection = selection.toSet()
        val toDeselect = galleryAdapter.selectedIds.subtract(newSelection)
        val toSelect = newSelection.subtract(galleryAdapter.selectedIds)
        galleryAdapter.selectedIds = newSelection
        toDeselect.forEach { mediaObjectId ->
            galleryAdapter.notifyItemChanged(galleryAdapter.currentList.indexOf(mediaObjectId), SelectionPayload(false))
        }
        toSelect.forEach { mediaObjectId ->
            galleryAdapter.notifyItemChanged(galleryAdapter.currentList.indexOf(mediaObjectId), SelectionPayload(true))
        }
    }

    /**
     * Clears the current menu and the navigation icon, then inflates each resource in argument
     * order. With no arguments the toolbar is left with an empty menu.
     */
    fun setToolbarMenu(@MenuRes vararg menuRes: Int) {
        getViewBinding().toolbar().apply {
            menu.clear()
            navigationIcon = null
            menuRes.forEach {
                getViewBinding().toolbar().inflateMenu(it)
            }
        }
    }

    /** Progress shows the loading or the filtering dialog; its end dismisses either after a moment. */
    override fun onGalleryEvent(event: GalleryEvent) {
        // Other event types are ignored. A hide event always carries isFiltering false (see
        // hideProgress), so a dismiss is scheduled on both controllers rather than on one.
        if (event is ProgressState) {
            if (event.show) {
                ((if (event.isFiltering) autoFocusSecondaryLazy else autoFocusLazy).value as AutoFocusController).show()
            } else {
                (autoFocusLazy.value as AutoFocusController).scheduleDismiss()
                (autoFocusSecondaryLazy.value as AutoFocusController).scheduleDismiss()
            }
        }
    }

    fun vibrate() {
        context?.let { DelayUtil.delay(it, 10L) }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
            when (item.itemId) {
                R.id.action_gallery_delete -> {
                    showSortFilterDialog(this)
                    true
                }
                else -> false
            }

    open fun setupFilterButton() {
        actionsSubject.onNext(EnableAction)
        val view = getViewBinding().toolbar().findViewById<View>(R.id.action_gallery_filter)
        // If the toolbar has no such view, no listener is set. Otherwise every touch goes to
        // gestureDetector, and its result decides whether the touch is consumed.
        view?.setOnTouchListener { _, event -> gestureDetector.onTouchEvent(event) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // BottomSheetBehavior.from throws IllegalArgumentException unless bottomActions sits in a
        // CoordinatorLayout with a BottomSheetBehavior. This is also the first read of
        // bottomActions, so it builds the widget.
        val behavior = BottomSheetBehavior.from(bottomActions)
        val viewModel = viewModelLazy.value as GridBottomViewModel
        // The bottom actions show while something is selected.
        disposables += viewModel.state.hide().observeOn(viewModel.scheduler)
                .filter(GridBottomPredicates.bottomSheetFilter)
                .subscribe { state ->
                    behavior.state = if (state.selection.isEmpty()) BottomSheetBehavior.STATE_HIDDEN else BottomSheetBehavior.STATE_EXPANDED
                }

        val countViewModel = viewModelLazy.value as GridBottomViewModel
        // A count is emitted only after the filter passes it. distinctUntilChanged keeps
        // GalleryStateConsumer mode 1 from running again for an unchanged count.
        disposables.add(countViewModel.state.hide().observeOn(countViewModel.scheduler)
                .map(GridBottomMapper.toSelection)
                .filter(GridBottomPredicates.selectionCountFilter)
                .map(GridBottomMapper.toSelectionCount)
                .distinctUntilChanged()
                .subscribe(GalleryStateConsumer(this, 1)))

        val enabledViewModel = viewModelLazy.value as GridBottomViewModel
        // Same pipeline shape for the enabled flag, handled by GalleryStateConsumer mode 2.
        disposables.add(enabledViewModel.state.hide().observeOn(enabledViewModel.scheduler)
                .map(GridBottomMapper.toEnabled)
                .filter(GridBottomPredicates.enabledFilter)
                .distinctUntilChanged()
                .subscribe(GalleryStateConsumer(this, 2)))

        val selectionViewModel = viewModelLazy.value as GridBottomViewModel
        val actions = getActions()
        // Seeds the state with the current media objects. value!! requires the state to already
        // hold a value, or this line throws NullPointerException.
        val mediaObjects = selectionViewModel.mediaSource.getMediaObjects()
        val bottomState = selectionViewModel.state
        bottomState.onNext(bottomState.value!!.copy(mediaObjects = mediaObjects))
        // These subscriptions belong to the view model's disposables and are cleared in onDestroyView.
        val selectAllDisposable = actions.filter(GridBottomPredicates.selectAllFilter)
                .subscribe(SelectionStateConsumer(selectionViewModel, 0))
        val viewModelDisposables = selectionViewModel.disposables
        viewModelDisposables += selectAllDisposable
        // Clear-selection actions go to consumer mode 1. Item actions are cast to
        // ItemSelectionAction, mapped to ids and sent to mode 2. Mode 0 above handles select all.
        viewModelDisposables.add(actions.filter(GridBottomPredicates.clearSelectionFilter)
                .subscribe(SelectionStateConsumer(selectionViewModel, 1)))
        viewModelDisposables.add(actions.filter(GridBottomPredicates.itemActionFilter)
                .cast(ItemSelectionAction::class.java)
                .map(GridBottomMapper.toItemIds)
                .subscribe(SelectionStateConsumer(selectionViewModel, 2)))

        val filterViewModel = filterViewModelLazy.value as FilterViewModel
        // Filter view-model state goes to GalleryStateConsumer mode 0, held in the fragment's
        // disposables. The filter callbacks below are held in the view model's disposables
        // instead.
        disposables.add(filterViewModel.state.hide().observeOn(filterViewModel.scheduler)
                .subscribe(GalleryStateConsumer(this, 0)))

        val sortFilterViewModel = filterViewModelLazy.value as FilterViewModel
        val sortOption = getFilterState()
        val filterRepository = getFilterRepository()
        val filterState = sortFilterViewModel.state
        // Seeds the filter state with getFilterState(). As above, value!! needs an existing value.
        filterState.onNext(filterState.value!!.copy(theme = sortOption))
        val filterDisposables = sortFilterViewModel.disposables
        // FilterCallback mode 0 receives every value on actionsSubject, including EnableAction.
        filterDisposables.add(actionsSubject.subscribeBy(onNext = FilterCallback(sortFilterViewModel, 0)))
        val filterChanges = filterRepository.selectedFiltersSubject()
        // Changes to the repository's filter selection pass through ErrorFlatMapper to
        // FilterCallback mode 1.
        filterDisposables.add(ErrorFlatMapper(filterChanges, 2)
                .subscribeBy(onNext = FilterCallback(sortFilterViewModel, 1)))
        // An enabled filter button shows the repository's current selection again.
        filterDisposables.add(actionsSubject.subscribeBy(onNext = {
            if (it == EnableAction) filterRepository.selectedFiltersSubject().onNext(filterRepository.selectedFilters())
        }))

        // The same listener type handles both the filter dialog's result and toolbar menu clicks.
        // The result listener is tied to this fragment's lifecycle.
        childFragmentManager.setFragmentResultListener(BaseFilterDialog.REQUEST_KEY, this, GalleryFragmentListener(this))
        val binding = getViewBinding()
        binding.toolbar().setOnMenuItemClickListener(GalleryFragmentListener(this))

        val adapter = createGalleryAdapter()
        // ItemLongClickListener invokes this reference, so a long press reaches
        // presenter.onItemLongClick with the item's id.
        adapter.clickListener = presenter::onItemLongClick
        galleryAdapter = adapter
        galleryLayoutManager = GridLayoutManager(context, 1)
        val observer = GalleryAdapterDataObserver(1, this)
        galleryAdapterDataObserver = observer
        // Each onViewCreated creates a new adapter and a new observer. onDestroyView unregisters
        // this observer, which keeps registration paired with the view's lifetime.
        galleryAdapter.registerAdapterDataObserver(observer)

        binding.recyclerView().apply {
            setHasFixedSize(true)
            layoutManager = galleryLayoutManager
            itemAnimator = DefaultItemAnimator().apply {
                // With change animations off, notifyItemChanged calls from selection updates
                // rebind rows in place instead of cross-fading them.
                supportsChangeAnimations = false
            }
            // Must run after layoutManager is set, because updateSpanCount writes
            // galleryLayoutManager.spanCount.
            updateSpanCount()
            this.adapter = galleryAdapter
            val dragSelectController = DragSelectTouchListener(requireContext(), galleryAdapter).apply {
                scrollOffset = resources.getDimensionPixelSize(R.dimen.gallery_drag_select_offset)
            }
            // Stored so that onDragSelectStart can start drags on this same listener.
            dragSelectTouchListener = dragSelectController
            addOnItemTouchListener(dragSelectController)
            addOnItemTouchListener(ItemDecorationAdapter(context))
        }

        // Activity result registration must happen before the fragment is STARTED, and
        // onViewCreated runs before that.
        // A details screen that comes back may have changed the media, so the grid is refreshed.
        resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { refreshGallery() }

        val actionsBinding = getViewBinding()
        // The text and the button use different SelectionActionClickListener modes, 1 and 0.
        actionsBinding.selectionActionText().setOnClickListener(SelectionActionClickListener(this, 1))
        actionsBinding.selectionActionButton().setOnClickListener(SelectionActionClickListener(this, 0))
    }

    companion object {
        @JvmStatic
        fun showSortFilterDialog(fragment: GalleryBaseFragment<*, *>) {
            // The dialog is shown only if it is not already added and the child fragment manager
            // has not saved its state. DialogFragment.show commits a transaction, which throws
            // IllegalStateException after state is saved.
            if (!fragment.getSortFilterDialog().isAdded && !fragment.childFragmentManager.isStateSaved) {
                fragment.getSortFilterDialog().show(fragment.childFragmentManager, "SortFilterDialog")
            }
        }
    }
}
