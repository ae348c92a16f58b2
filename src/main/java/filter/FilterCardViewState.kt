/*
 * Filter dialog state; its value equality decides the dialog's distinctUntilChanged steps.
 */
package filter

import app.gallery.filter.FilterListItem
import app.menu.MenuEntry

data class FilterCardViewState(
    val isResetFilters: Boolean,
    val filterItems: List<FilterListItem>,
    val selectedFilters: List<MenuEntry>,
    val lastAppliedFilters: List<MenuEntry>,
)
