/*
 * Filter-list entry for a segmented button, holding its segments and the selected parameter, which
 * may be null.
 */
package app.gallery.filter

import com.evrerex.oneleicaapp.gallery.list.sortAndFilter.parameter.FilterParameter
import gallery.filter.SegmentedFilterItem

data class SegmentedParameter(
    val filterItems: List<SegmentedFilterItem>,
    val selectedItem: FilterParameter?
) : FilterListItem()
