package app.gallery

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * One action of the gallery's bottom action bar. A non-null checked makes it a checkbox action.
 */
data class GalleryAction(
    @DrawableRes val iconRes: Int,
    @StringRes val title: Int,
    val type: GalleryBottomActionTag,
    val primary: Boolean,
    val visible: Boolean,
    val enabled: Boolean,
    val checked: Boolean?,
)
