package filter

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.view.M_2
import app.view.Y_2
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
import app.locationsettings.DependencyProvider
import app.gallery2.CompositeMapper
import app.gallery.Theme
import U6.i3_2
import viewbinding.viewBinding

abstract class BaseFilterDialog : j7.f_2(0), View.OnClickListener {
    private val disposables: Bd.b_2 = Bd.b_2()

    val viewBinding: BottomdialogSortandfilterBinding by viewBinding(BottomdialogSortandfilterBinding::bind)

    /**
     * Default lazy, which is synchronized; the adapter is built on first read.
     */
    internal val adapterLazy: Lazy<Any> = lazy(FilterFactory(this, 1))

    private val viewModelLazy: Lazy<Any> =
        lazy(LazyThreadSafetyMode.SYNCHRONIZED, DependencyProvider(29, this, FilterFactory(this, 0)))

    private val actions: ae.d_2<Any> = ae.d_2()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Y_2.b(view.rootView)
        viewBinding.apply.setOnClickListener(this)
        val rv = viewBinding.filterList
        rv.setLayoutManager(LinearLayoutManager(rv.getContext()))
        rv.setAdapter(adapterLazy.value as FilterAdapter)
        // The list's size does not depend on adapter content, letting RecyclerView skip relayout
        // on item changes.
        rv.setHasFixedSize(true)
        viewBinding.clear.setOnClickListener(this)
        val root = viewBinding.root
        val dispatcher = c2.h_2(18)
        M_2.l(root, dispatcher)
        val saturation = viewModelLazy.value as FilterCardViewModel
        val dependency = saturation.state
        val deferLoadingSubject = Re.f_2.i(dependency, dependency)
            .v(saturation.scheduler)
        val deferLoadingProcessor = Md.o0_2(deferLoadingSubject)
        val filterHandlerOps: Ad.n_2<FilterCardViewState> = Md.c_2(deferLoadingProcessor)
        val datasetStream = filterHandlerOps.m(FilterStatePredicates.SELECTED)
        val saturationOperator = FilterStateConsumer(this, 0)
        val measurementGatherer = Fd.g_2.e
        val actionStrategy = Fd.g_2.c
        // Feeds the adapter from the view-model state; disposed with the dialog.
        val measurementDouble = datasetStream.y(saturationOperator, measurementGatherer, actionStrategy)
        i3_2.c(disposables, measurementDouble)
        // Only reacts when the selected filters change
        val streamOperators = FilterStatePredicates.HAS_UNAPPLIED
        val filteredStream = Md.e_2(filterHandlerOps, streamOperators, 1)
        val consumerFactory = FilterStateConsumer(this, 1)
        val enabledSubscription = filteredStream.y(consumerFactory, measurementGatherer, actionStrategy)
        disposables.a(enabledSubscription)
        val itemsStream = filterHandlerOps.s(FilterItemsMapper)
        val distinctStream = itemsStream.k()
        val itemsConsumer = FilterStateConsumer(this, 2)
        val itemsSubscription = distinctStream.y(itemsConsumer, measurementGatherer, actionStrategy)
        disposables.a(itemsSubscription)
        val listItems: Ad.n_2<Any> = actions
        vh.d_2.a.a("Filter card view model onAttach")
        val resetFiltersClick = listItems.w(ResetFiltersClicked::class.java)
        val saturation1 = FilterActionHandler(saturation, 0)
        val resetSubscription = resetFiltersClick.y(saturation1, measurementGatherer, actionStrategy)
        // These subscriptions are owned by the view model, not the dialog.
        val dataStream = saturation.disposables
        i3_2.c(dataStream, resetSubscription)
        val eventStream = listItems.w(ApplyFiltersClicked::class.java)
        val stateStream = eventStream.s(CompositeMapper(16, saturation))
        // The apply handler receives a FilterCardViewState, as its cast requires.
        val distinctOps = stateStream.m(FilterStatePredicates.DISTINCT_FILTERS)
        val applyHandler = FilterActionHandler(saturation, 1)
        val applySubscription = distinctOps.y(applyHandler, measurementGatherer, actionStrategy)
        dataStream.a(applySubscription)
        val eventNode = listItems.w(OnFilterItemClicked::class.java)
        val clickHandler = FilterActionHandler(saturation, 2)
        val clickSubscription = eventNode.y(clickHandler, measurementGatherer, actionStrategy)
        dataStream.a(clickSubscription)
        val listWrapper = saturation.filterRepository
        val collectionWrapper = listWrapper.selectedFilters()
        val iteratorWrapper = listWrapper.allFilters()
        val comparableOrderer = FilterItemOrder(0)
        // groupBy keeps first-occurrence order, so category blocks follow this sort.
        val collectionSortProcessor = iteratorWrapper.sortedWith(comparableOrderer)
        val groupedFilterItem = collectionSortProcessor.groupBy { it.category }
        // One block of list items per filter category
        val list = ArrayList<List<FilterListItem>>(groupedFilterItem.size)
        for ((filterCategory, arrayList) in groupedFilterItem) {
            // Categories 0 and 1 become one segmented control, 2 a header plus a checkable list,
            // and 3 no rows.
            val items: List<FilterListItem> = when (filterCategory.ordinal) {
                0, 1 -> {
                    val arrayList2 = arrayList.map { SegmentedFilterItem(it) }
                    // Null when nothing in this category is selected.
                    val next2 = arrayList.firstOrNull { collectionWrapper.contains(it) }
                    val segmentedParameter = SegmentedParameter(arrayList2, next2)
                    listOf(segmentedParameter)
                }
                2 -> {
                    val headerItem = HeaderItem(filterCategory.titleRes)
                    val wrapper = arrayList.sortedWith(FilterItemOrder(1))
                    // Each item is marked checked when the stored selection contains it.
                    val out = wrapper.map { FilterItem(it.title, it, collectionWrapper.contains(it)) }
                    listOf(headerItem, ParameterItem(out))
                }
                3 -> emptyList()
                else -> throw NoWhenBranchMatchedException()
            }
            list.add(items)
        }
        val distinctCountFilter2 = list.flatten()
        val dependencyState = saturation.state
        val dependencyMapperRegistry = dependencyState.K()!!
        // Runs after every subscription exists so they all receive the built list; selected and
        // applied start equal, so nothing counts as unapplied when the dialog opens.
        dependencyState.f(dependencyMapperRegistry.copy(filterItems = distinctCountFilter2, selectedFilters = collectionWrapper, lastAppliedFilters = collectionWrapper))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reading the lazy creates the view model if it was never built.
        val d = viewModelLazy.value as FilterCardViewModel
        d.disposables.e()
        disposables.e()
    }

    override fun w(savedInstanceState: Bundle?): Dialog {
        val requireContext = requireContext()
        val v = v()
        return ConnectionProcessHelper(requireContext, v)
    }

    override fun v(): Int {
        // Theme ordinal picks one of two fixed resource ids handed to the dialog in w.
        return when (themeMode.ordinal) {
            0 -> 2132082732
            1 -> 2132082731
            else -> throw NoWhenBranchMatchedException()
        }
    }

    abstract val filterHandler: FilterHandler

    abstract val filterRepository: FilterRepository

    abstract val themeMode: Theme

    override fun onClick(view: View) {
        val id = view.getId()
        if (id == R.id.apply) {
            // Apply is emitted before s() runs.
            actions.f(ApplyFiltersClicked)
            s()
        } else
            if (id == R.id.clear) {
                actions.f(ResetFiltersClicked)
            }
    }
}
