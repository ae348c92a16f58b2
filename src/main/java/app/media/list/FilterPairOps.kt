/*
 * Builds pairs of a filter event or a media list with its FilterAction, and checks on filter
 * actions.
 */
package app.media.list

import filter.FilterAction
import filter.FilterActionChange
import filter.FilterActionNone

val filterEventOf = Dd.b_2<FilterEvent, FilterAction, Pair<FilterEvent, FilterAction>>(::Pair)

val mediaOf = Dd.b_2<List<*>, FilterAction, Pair<List<*>, FilterAction>>(::Pair)

val isNotNone = Dd.h_2<FilterAction> { it !is FilterActionNone }

/**
 * True only when the pair's action is a FilterActionChange.
 */
val isFilterChange = Dd.h_2<Pair<List<*>, FilterAction>> { (_, action) -> action is FilterActionChange }
