package app.splash

/**
 * How the intro ended, as reported to the splash screen's listeners.
 */
enum class LaunchType {
    FIRST_LAUNCH,
    REGULAR_LAUNCH,
}
