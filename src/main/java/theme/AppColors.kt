package theme

import androidx.compose.ui.graphics.Color

/**
 * Colours of the app's Compose screens.
 */
object AppColors {
    val Scrim = Color.Black
}
