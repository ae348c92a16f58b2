package app.albums

/** Whether the gallery may read the phone's photos, and whether Android still lets it ask. */
enum class PermissionState {
    Granted,
    Denied,
    Rationale,
}
