package errors

/**
 * The error code that the print camera sends with an internal error.
 */
sealed interface ErrorCode

/** A code the camera sent that the app does not know. */
data object ErrorCodeUnknown : ErrorCode
