/*
 * Wraps one MenuEntry tag for an item in a segmented filter.
 */
package gallery.filter

import app.menu.MenuEntry

data class SegmentedFilterItem(
    val tag: MenuEntry
)
