/*
 * Holds the filter icon's state and maps it to a drawable; the drawable depends only on theme and
 * isEnabled, so isFilterApplied never changes the icon.
 */
package gallery.filter

import android.annotation.SuppressLint
import androidx.annotation.DrawableRes
import app.gallery.Theme
import com.evrerex.oneleicaapp.R

data class FilterIconViewState(
    val isFilterApplied: Boolean,
    val isEnabled: Boolean,
    val theme: Theme
) {
    @DrawableRes
    @SuppressLint("NonConstantResourceId")
    fun getIconRes(): Int =
        when (theme) {
            Theme.LIGHT -> {
                if (isEnabled) {
                    R.drawable.ic_filter_orange
                } else {
                    R.drawable.ic_filter_not_enabled
                }
            }
            Theme.DARK -> {
                if (isEnabled) {
                    R.drawable.ic_black_filter_active
                } else {
                    R.drawable.ic_black_filter_inactive
                }
            }
        }
}
