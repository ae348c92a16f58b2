package themelocals

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/** The colours the app's screens draw with. */
data class ThemeColors(val containerColor: Color)

val LocalThemeColors = staticCompositionLocalOf { ThemeColors(containerColor = Color.White) }
