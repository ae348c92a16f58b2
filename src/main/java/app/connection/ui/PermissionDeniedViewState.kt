package app.connection.ui

/**
 * What the Bluetooth permission step offers: asking for the permissions again, or (once the
 * system no longer asks) opening the app's settings.
 */
enum class PermissionDeniedViewState {
    REQUEST_PERMISSIONS,
    OPEN_APP_SETTINGS,
}
