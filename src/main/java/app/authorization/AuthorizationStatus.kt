package app.authorization

/**
 * Whether the user granted a permission.
 */
enum class AuthorizationStatus {
    AUTHORIZED,
    DENIED,
}
