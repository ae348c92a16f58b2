package errors

/**
 * The error code that the print camera sends with an internal error.
 */
sealed interface ErrorCode

/** A code the camera sent that the app does not know. */
data object ErrorCodeUnknown : ErrorCode

/** The camera could not be reached to send a file. */
data object QualaraConnectionError : ErrorCode

/** The camera did not answer in time. */
data object QualaraTimeoutError : ErrorCode

/** The camera's answer could not be read. */
data object QualaraResponseError : ErrorCode

/** A file's transfer to the camera broke off. */
data object QualaraTransferError : ErrorCode

/** The camera reported a fault of its own. */
data object QualaraDeviceError : ErrorCode

/** The link to the camera was lost. */
data object QualaraConnectionLost : ErrorCode
