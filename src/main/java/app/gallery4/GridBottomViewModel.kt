package app.gallery4

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.functions.Predicate
import io.reactivex.rxjava3.subjects.BehaviorSubject

/** The media a grid shows, by id. */
fun interface GridMediaSource {
    fun getMediaObjects(): List<String>
}

/** The grid's media, its selection, and whether the selection's actions are enabled. */
data class GridBottomState(
    val mediaObjects: List<String> = emptyList(),
    val selection: Set<String> = emptySet(),
    val enabled: Boolean = true,
)

/** Selects every item of the grid. */
object SelectAllAction

/** Clears the grid's selection. */
object ClearSelectionAction

/** Selects exactly these items. */
data class ItemSelectionAction(val mediaObjectIds: Collection<String>)

/**
 * The selection of a gallery grid and the bottom actions that act on it.
 */
class GridBottomViewModel(
    val mediaSource: GridMediaSource,
    val scheduler: Scheduler = AndroidSchedulers.mainThread(),
) {
    val state: BehaviorSubject<GridBottomState> = BehaviorSubject.createDefault(GridBottomState())
    val disposables = CompositeDisposable()
}

/** Which grid states and actions each of GalleryBaseFragment's subscriptions takes. */
object GridBottomPredicates {
    /** Every state moves the bottom sheet. */
    val bottomSheetFilter = Predicate<GridBottomState> { true }
    val selectionCountFilter = Predicate<Set<String>> { true }
    val enabledFilter = Predicate<Boolean> { true }
    val selectAllFilter = Predicate<Any> { it is SelectAllAction }
    val clearSelectionFilter = Predicate<Any> { it is ClearSelectionAction }
    val itemActionFilter = Predicate<Any> { it is ItemSelectionAction }
}

/** The parts of a grid state, and of an action, that the subscriptions read. */
object GridBottomMapper {
    val toSelection = Function<GridBottomState, Set<String>> { it.selection }
    val toSelectionCount = Function<Set<String>, Int> { it.size }
    val toEnabled = Function<GridBottomState, Boolean> { it.enabled }
    val toItemIds = Function<ItemSelectionAction, Collection<String>> { it.mediaObjectIds }
}
