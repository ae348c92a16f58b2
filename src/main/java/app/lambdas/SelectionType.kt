package app.lambdas

import com.evrerex.oneleicaapp.R

/** Which media the download assistant takes; stored by name under "selection_key". */
enum class SelectionType(val titleRes: Int, val iconRes: Int) {
    All(R.string.download_selection_all, R.drawable.ic_selection_all),
    Favorites(R.string.download_selection_favorites, R.drawable.ic_selection_favorites),
}
