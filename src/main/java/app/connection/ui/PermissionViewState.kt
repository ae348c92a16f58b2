package app.connection.ui

/**
 * What the location step of the Bluetooth flow shows: the permission was denied, denied for good
 * (only the app settings can grant it now), or granted while location is off. The flow's retry
 * action reads the order.
 */
enum class PermissionViewState {
    LOCATION_DENIED,
    LOCATION_SILENTLY_DENIED,
    LOCATION_OFF,
}
