package app.ui.screens

/**
 * The navigation buttons an app bar can show.
 */
enum class NavigationIcon {
    Back,
    Close,
}
