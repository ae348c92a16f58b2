package app.ui.screens

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * A title that is an icon of its own, which the bar shows as a card.
 */
class CustomNavigationIcon(
    val icon: ImageVector,
    val contentDescription: String?,
) : AppBarTitle()
