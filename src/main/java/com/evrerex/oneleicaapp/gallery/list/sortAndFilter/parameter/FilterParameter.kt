/*
 * Lists the sort and filter choices, each tied to a category, a position inside that category and
 * a title string, and exposes them through MenuEntry with the category as the action and no icon.
 */
package com.evrerex.oneleicaapp.gallery.list.sortAndFilter.parameter

import app.menu.MenuEntry
import com.evrerex.oneleicaapp.R
import gallery.filter.FilterCategory

/**
 * One choice of the sort and filter dialog, in its category.
 */
enum class FilterParameter(
    val category: FilterCategory,
    private val order: Int,
    private val title: Int,
) : MenuEntry {
    /**
     * order counts from 0 within each category, so FAVORITES comes third among the file types.
     */
    NEWEST_FIRST(FilterCategory.SORT, 0, R.string.filter_newest_first),
    OLDEST_FIRST(FilterCategory.SORT, 1, R.string.filter_oldest_first),
    PHOTOS(FilterCategory.MEDIA_TYPE, 0, R.string.filter_photos),
    VIDEOS(FilterCategory.MEDIA_TYPE, 1, R.string.filter_videos),
    JPG(FilterCategory.FILE_TYPE, 0, R.string.filter_jpg),
    DNG(FilterCategory.FILE_TYPE, 1, R.string.filter_dng),
    FAVORITES(FilterCategory.FILE_TYPE, 2, R.string.filter_favorites),
    ;

    override fun getAction(): FilterCategory = category

    override fun getOrder(): Int = order

    override fun getIcon(): Int? = null

    override fun getTitle(): Int = title
}
