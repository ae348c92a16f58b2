/*
 * Holds one filter row: its title string resource, menu tag and selection flag.
 */
package gallery.filter

import androidx.annotation.StringRes
import app.menu.MenuEntry

data class FilterItem(
    @StringRes val title: Int,
    val tag: MenuEntry,
    val isFilterSelected: Boolean
)
