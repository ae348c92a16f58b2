package app.ui.screens

import androidx.annotation.StringRes

/**
 * A screen's primary button: its label; without a label (0) the button is not shown.
 */
data class ButtonConfiguration(
    @StringRes val labelRes: Int,
    val enabled: Boolean = labelRes != 0,
)
