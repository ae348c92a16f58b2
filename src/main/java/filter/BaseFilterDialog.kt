/*
 * Shows a bottom-sheet filter list and connects it to a FilterCardViewModel through RxJava
 * streams. onViewCreated subscribes the adapter and the clear button to the view model's state. It
 * sends events from the actions subject to FilterActionHandler, then builds list items from the
 * repository's filters and seeds the state with them. The subscriptions exist before that seed is
 * pushed, so the built items reach the adapter. onDestroy clears both disposable sets.
 */
package filter

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign
import io.reactivex.rxjava3.subjects.PublishSubject
import timber.log.Timber
import com.evrerex.oneleicaapp.R
import com.evrerex.oneleicaapp.databinding.BottomdialogSortandfilterBinding
import app.gallery.filter.FilterAdapter
import app.gallery.filter.FilterListItem
import app.gallery.filter.HeaderItem
import app.gallery.filter.ParameterItem
import app.gallery.filter.SegmentedParameter
import filterhandler.FilterHandler
import gallery.filter.FilterItem
import gallery.filter.SegmentedFilterItem
import filterrepository.FilterRepository
import app.gallery.Theme
import util.viewBinding

abstract class BaseFilterDialog : BottomSheetDialogFragment(R.layout.bottomdialog_sortandfilter), View.OnClickListener {
    /**
     * Holds the subscriptions that update this dialog's views; click handling goes into the view
     * model's own set instead.
     */
    private val disposables = CompositeDisposable()

    val viewBinding: BottomdialogSortandfilterBinding by viewBinding(BottomdialogSortandfilterBinding::bind)

    internal val adapterLazy: Lazy<Any> = lazy(FilterFactory(this, 1))

    private val viewModelLazy: Lazy<Any> =
        lazy(LazyThreadSafetyMode.SYNCHRONIZED, FilterFactory(this, 0))

    /**
     * Carries ApplyFiltersClicked and ResetFiltersClicked from onClick, and any
     * OnFilterItemClicked sent to it; a PublishSubject replays nothing, so events sent before
     * onViewCreated subscribes are lost.
     */
    internal val actions: PublishSubject<Any> = PublishSubject.create()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The insets pass runs on a later layout, by which time the padding listener below is
        // installed.
        ViewCompat.requestApplyInsets(view.rootView)
        viewBinding.apply.setOnClickListener(this)
        val rv = viewBinding.filterList
        rv.setLayoutManager(LinearLayoutManager(rv.getContext()))
        rv.setAdapter(adapterLazy.value as FilterAdapter)
        rv.setHasFixedSize(true)
        viewBinding.clear.setOnClickListener(this)
        val root = viewBinding.root
        // The sheet's content stays above the navigation bar.
        ViewCompat.setOnApplyWindowInsetsListener(root) { v, insets ->
            v.updatePadding(bottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom)
            insets
        }
        val viewModel = viewModelLazy.value as FilterCardViewModel
        val dependency = viewModel.state
        // share() lets the three subscriptions below use one upstream subscription, with states
        // delivered on the view model's scheduler.
        val filterHandlerOps: Observable<FilterCardViewState> = dependency.hide()
            .observeOn(viewModel.scheduler)
            .share()
        // SELECTED passes only states whose isResetFilters is true, so the adapter reloads after a
        // reset.
        val datasetStream = filterHandlerOps.filter(FilterStatePredicates.SELECTED)
        val selectedConsumer = FilterStateConsumer(this, 0)
        disposables += datasetStream.subscribe(selectedConsumer)
        // Only reacts when the selected filters change
        val streamOperators = FilterStatePredicates.HAS_UNAPPLIED
        val filteredStream = filterHandlerOps.distinctUntilChanged(streamOperators)
        val consumerFactory = FilterStateConsumer(this, 1)
        // The first state always passes distinctUntilChanged, so the clear button gets an initial
        // enabled value.
        disposables.add(filteredStream.subscribe(consumerFactory))
        val itemsStream = filterHandlerOps.map(FilterItemsMapper)
        // A state that changes only the selection has equal item lists, so a tap does not redraw
        // the list.
        val distinctStream = itemsStream.distinctUntilChanged()
        val itemsConsumer = FilterStateConsumer(this, 2)
        disposables.add(distinctStream.subscribe(itemsConsumer))
        val listItems: Observable<Any> = actions
        Timber.d("Filter card view model onAttach")
        // These subscriptions go into the view model's disposables, which onDestroy clears.
        val resetFiltersClick = listItems.ofType(ResetFiltersClicked::class.java)
        val resetHandler = FilterActionHandler(viewModel, 0)
        val dataStream = viewModel.disposables
        dataStream += resetFiltersClick.subscribe(resetHandler)
        val eventStream = listItems.ofType(ApplyFiltersClicked::class.java)
        val stateStream = eventStream.map { viewModel.state.value!! }
        // Apply acts only when the selection differs from lastAppliedFilters; selected [A] with
        // last applied [A] is dropped.
        val distinctOps = stateStream.filter(FilterStatePredicates.DISTINCT_FILTERS)
        val applyHandler = FilterActionHandler(viewModel, 1)
        dataStream.add(distinctOps.subscribe(applyHandler))
        val eventNode = listItems.ofType(OnFilterItemClicked::class.java)
        val clickHandler = FilterActionHandler(viewModel, 2)
        dataStream.add(eventNode.subscribe(clickHandler))
        val listWrapper = viewModel.filterRepository
        val collectionWrapper = listWrapper.selectedFilters()
        val iteratorWrapper = listWrapper.allFilters()
        val comparableOrderer = FilterItemOrder(0)
        val collectionSortProcessor = iteratorWrapper.sortedWith(comparableOrderer)
        // groupBy keeps first-seen order, so category blocks follow the FilterItemOrder(0) sort.
        val groupedFilterItem = collectionSortProcessor.groupBy { it.category }
        // One block of list items per filter category
        val list = ArrayList<List<FilterListItem>>(groupedFilterItem.size)
        for ((filterCategory, categoryFilters) in groupedFilterItem) {
            val items: List<FilterListItem> = when (filterCategory.ordinal) {
                // One segmented control holds every filter of the category; the first saved filter
                // in sort order is marked, or null if none is saved.
                0, 1 -> {
                    val segmentedItems = categoryFilters.map { SegmentedFilterItem(it) }
                    val selectedItem = categoryFilters.firstOrNull { collectionWrapper.contains(it) }
                    val segmentedParameter = SegmentedParameter(segmentedItems, selectedItem)
                    listOf(segmentedParameter)
                }
                // A header, then one ParameterItem with the filters re-sorted by
                // FilterItemOrder(1), each flagged by whether the saved selection contains it.
                2 -> {
                    val headerItem = HeaderItem(filterCategory.titleRes)
                    val wrapper = categoryFilters.sortedWith(FilterItemOrder(1))
                    val out = wrapper.map { FilterItem(it.title, it, collectionWrapper.contains(it)) }
                    listOf(headerItem, ParameterItem(ArrayList(out)))
                }
                3 -> emptyList()
                else -> throw NoWhenBranchMatchedException()
            }
            list.add(items)
        }
        val filterItems = list.flatten()
        val dependencyState = viewModel.state
        val dependencyMapperRegistry = dependencyState.value!!
        // Both selection fields start as the saved selection, so Apply does nothing until
        // something changes; isResetFilters keeps its current value.
        dependencyState.onNext(dependencyMapperRegistry.copy(filterItems = filterItems, selectedFilters = collectionWrapper, lastAppliedFilters = collectionWrapper))
    }

    override fun onDestroy() {
        super.onDestroy()
        val d = viewModelLazy.value as FilterCardViewModel
        // clear() disposes the subscriptions but leaves both sets reusable.
        d.disposables.clear()
        disposables.clear()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val requireContext = requireContext()
        val v = theme
        return BottomSheetDialog(requireContext, v)
    }

    override fun getTheme(): Int {
        // Ordinal 0 picks the light dialog style and 1 the dark one; any other value throws.
        return when (themeMode.ordinal) {
            0 -> R.style.Theme_FilterDialog_Light_pgallery
            1 -> R.style.Theme_FilterDialog_Dark_pgallery
            else -> throw NoWhenBranchMatchedException()
        }
    }

    abstract val filterHandler: FilterHandler

    /** Tells the gallery that shows this dialog that it was closed. */
    override fun onDismiss(dialog: android.content.DialogInterface) {
        super.onDismiss(dialog)
        // Skipped once the parent's state is saved; the empty Bundle carries no data, only the
        // event under REQUEST_KEY.
        if (!parentFragmentManager.isStateSaved) parentFragmentManager.setFragmentResult(REQUEST_KEY, Bundle())
    }

    companion object {
        const val REQUEST_KEY = "sort_filter_dialog"
    }

    abstract val filterRepository: FilterRepository

    abstract val themeMode: Theme

    override fun onClick(view: View) {
        val id = view.getId()
        if (id == R.id.apply) {
            // The subject and the apply handler run synchronously, so the selection is saved
            // before dismiss() runs.
            actions.onNext(ApplyFiltersClicked)
            dismiss()
        } else
            if (id == R.id.clear) {
                // The dialog stays open; the cleared selection is only saved if Apply follows.
                actions.onNext(ResetFiltersClicked)
            }
    }
}
