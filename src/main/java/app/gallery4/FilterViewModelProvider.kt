package app.gallery4

import gallery.filter.FilterViewModel

/** Creates the grid's filter icon view model in the grid's theme. */
class FilterViewModelProvider(private val kind: Int, private val fragment: GalleryBaseFragment<*, *>) : () -> Any {
    override fun invoke(): Any = FilterViewModel(fragment.getFilterState())
}
