package theme

import androidx.compose.runtime.staticCompositionLocalOf

/** The app's text styles, as the composables read them. */
val LocalAppTypography = staticCompositionLocalOf { AppTheme.typography }

/** The app's colours, as the composables read them. */
val LocalAppColors = staticCompositionLocalOf { AppTheme.colors }
