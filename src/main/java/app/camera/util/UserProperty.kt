package app.camera.util

/**
 * A named value that describes the user to analytics.
 */
abstract class UserProperty
