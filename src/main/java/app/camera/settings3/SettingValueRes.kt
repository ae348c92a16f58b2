package app.camera.settings3

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * A summary class for representing a setting value that has a string resource and an optional
 * drawable resource.
 */
public data class SettingValueRes(
    @get:StringRes public val label: Int,
    @DrawableRes public val icon: Int?
)
