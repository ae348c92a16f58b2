package app.permissions

/**
 * The outcome of a runtime permission request: granted, denied, or denied so that the system no
 * longer asks (only the app settings can grant it then).
 */
enum class PermissionScope {
    GRANTED,
    DENIED,
    SILENTLY_DENIED,
}
