package app.permissions

/** Which location access the add-camera flow asks for: while the app is in use, or also in the background. */
enum class LocationMode {
    FOREGROUND,
    BACKGROUND,
}
