package app.authorization

import analytics4.StringUserProperty
import java.util.Locale

/**
 * Whether the user granted a permission.
 */
enum class AuthorizationStatus {
    AUTHORIZED,
    DENIED,
    UNDETERMINED;

    /** The photo library's status as the analytics user property, e.g. "denied". */
    fun toUserProperty() = StringUserProperty("photoLibraryAuthorizationStatus", name.lowercase(Locale.ENGLISH))
}
