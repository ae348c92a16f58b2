package theme

import androidx.compose.ui.graphics.Color

/**
 * Colours of the app's Compose screens.
 */
/** Tint of the icons on the live view's controls. */
val ControlIconTint = Color(0xFF1A1A1A)

object AppColors {
    val Scrim = Color.Black
}
