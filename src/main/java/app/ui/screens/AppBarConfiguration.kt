package app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/**
 * A class that describes the top app bar configuration.
 *
 * @param actions The actions to show in the top app bar.
 * @param title The title shown in the top app bar.
 * @param content What a custom title's card shows beside it.
 */
data class AppBarConfiguration(
    val title: AppBarTitle = AppBarTitle(),
    val actions: List<NavigationIcon> = listOf(NavigationIcon.Close),
    val content: (@Composable RowScope.() -> Unit)? = null,
)
