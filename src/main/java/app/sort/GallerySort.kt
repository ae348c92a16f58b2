package app.sort

import com.evrerex.oneleicaapp.gallery.list.sortAndFilter.parameter.FilterParameter
import filterrepository.DarkFilterRepository
import gallery.filter.FilterCategory

/**
 * The camera gallery's sort order, chosen in its sort and filter dialog among its filters: a reset
 * drops the chosen order, so the grid is newest first again.
 */
class GallerySort(private val filters: DarkFilterRepository) {
    fun reset() {
        filters.saveSelectedFilters(filters.selectedFilters().filter { (it as FilterParameter).category != FilterCategory.SORT })
        filters.selectedFiltersSubject().onNext(filters.selectedFilters())
    }
}
