package app.ui.screens

/**
 * A class that describes the top app bar configuration.
 *
 * @param actions The actions to show in the top app bar.
 * @param title The title shown in the top app bar.
 */
data class AppBarConfiguration(
    val title: AppBarTitle = AppBarTitle(),
    val actions: List<NavigationIcon> = listOf(NavigationIcon.Close),
)
