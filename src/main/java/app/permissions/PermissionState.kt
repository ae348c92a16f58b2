package app.permissions

/** Whether the camera list may use the phone's connection permissions, and whether Android still asks. */
enum class PermissionState {
    GRANTED,
    DENIED,
    SILENTLY_DENIED,
}
