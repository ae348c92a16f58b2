/*
 * Event for one filter tap, carrying the entry and whether it should now be selected.
 */
package filter

import app.menu.MenuEntry

data class OnFilterItemClicked(val isSelected: Boolean, val filter: MenuEntry)
