package gallery.filter

import androidx.annotation.StringRes
import com.evrerex.oneleicaapp.R

/**
 * The groups of the sort and filter dialog: the first two show as segmented buttons, the third as
 * a titled list of chips, and the last shows no rows.
 */
enum class FilterCategory(@StringRes val titleRes: Int) {
    SORT(R.string.filter_category_sort),
    MEDIA_TYPE(R.string.filter_category_media_type),
    FILE_TYPE(R.string.filter_category_file_type),
    OTHER(R.string.filter_category_other),
}
