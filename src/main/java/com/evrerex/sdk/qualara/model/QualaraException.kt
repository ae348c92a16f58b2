package com.evrerex.sdk.qualara.model

import errors.ErrorCode

/**
 * Qualara SDK Error.
 */
sealed class QualaraException(message: String) : Exception(message) {
    // ---------------------------
    // Object variants
    // ---------------------------

    /** Something went wrong when the image was captured by Qualara. */
    data object CapturedImageError :
        QualaraException("An error occurred while capturing a photo")

    /** Got a processing error */
    data object ProcessingError :
        QualaraException("Processing Error")

    /**
     * Each object variant is one shared instance, so its stack trace is captured when the object
     * is first initialised, not where it is thrown. Equality and identity coincide for these
     * variants.
     */
    data object ConcurrentRequest :
        QualaraException("Concurrent request")

    data object LiveViewNotRunning :
        QualaraException("Live view isn't running")

    data object OperationTimeout :
        QualaraException("Operation timed out")

    data object CameraNotConnectedException :
        QualaraException("Qualara is not connected")

    data object SDKNotInitialized :
        QualaraException("SDK isn't initialized")

    data object ConnectionLost :
        QualaraException("Connection lost")

    // ---------------------------
    // Class variants
    // ---------------------------
    /**
     * Catch-all error.
     */
    data class GenericError(val error: String) :
        QualaraException("Generic error: $error")

    /**
     * An internal error occurred on Leica camera side.
     *
     * @param errorCode the error code received from camera.
     * @see [ErrorCode]
     */
    data class InternalError(val errorCode: ErrorCode?) :
        QualaraException("Internal camera error: $errorCode")

    /**
     * File is too big to send to camera
     * @param byteSize: size (in bytes) of the file sent to camera
     */
    data class FileTooBig(val byteSize: Int) :
        QualaraException("File is too big to send to camera: $byteSize")
}
