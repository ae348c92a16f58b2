package app.gallery6

/** The phone gallery's access to the phone's media. */
enum class PermissionState {
    NOT_GRANTED,
    FULL_ACCESS_NOT_GRANTED,
    SILENTLY_DENIED,
    FULL_ACCESS_SILENTLY_DENIED,
    ACCESS_GRANTED,
}
