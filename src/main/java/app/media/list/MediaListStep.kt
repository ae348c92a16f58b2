/*
 * Holds small mapping lambdas. They select ids, turn throwables and filter actions into
 * FilterEvents, and turn lists into ListState, ListNoneState or SuccessState.
 */
package app.media.list

import filter.FilterAction
import app.media2.MediaRepository

val mediaIdSelector = Dd.g_2<Pair<Boolean, String>, String> { it.second }
val allMediaIdsSelector = Dd.g_2<MediaRepository, List<String>>(MediaRepository::getAllMediaObjectIds)
val eventOf = Dd.g_2<Pair<FilterEvent, FilterAction>, FilterEvent> { (event, _) -> event }
val stringToNone = Dd.g_2<String, NoneState> { NoneState }
val errorWrapper = Dd.g_2<Throwable, FilterEvent> { ErrorEvent(it) }
val filterActionWrapper = Dd.g_2<FilterAction, FilterEvent> { FiltersChangedEvent(it) }
val errorWrapperForResult = Dd.g_2<Throwable, FilterEvent> { ErrorEvent(it) }
val listToListState = Dd.g_2<List<*>, ListState> { ListState }
val errorWrapperTwo = Dd.g_2<Throwable, FilterEvent> { ErrorEvent(it) }
val listToNoneState = Dd.g_2<List<*>, ListNoneState> { ListNoneState }
val errorWrapperThree = Dd.g_2<Throwable, FilterEvent> { ErrorEvent(it) }
/**
 * Lists mapped here report isFilterApplied true; listToSortedState below reports false for the
 * same list.
 */
val listToFilteredState = Dd.g_2<List<*>, CaptureController> { SuccessState(it, true) }
val listToSortedState = Dd.g_2<List<*>, CaptureController> { SuccessState(it, false) }
