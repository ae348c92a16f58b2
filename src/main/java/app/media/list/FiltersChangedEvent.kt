package app.media.list

import filter.FilterAction

/**
 * Indicates a change to the current [FilterAction].
 */
data class FiltersChangedEvent(val filterAction: FilterAction) : FilterEvent {
    /**
     * Prints as FiltersChanged(filterAction=...), not under the class name.
     */
    override fun toString(): String = "FiltersChanged(filterAction=$filterAction)"
}
