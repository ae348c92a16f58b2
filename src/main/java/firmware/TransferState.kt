package firmware

/** Where a firmware transfer to the camera stands. */
sealed interface TransferState {
    /** The camera is updated. */
    data object Finished : TransferState

    /** The camera took the file and restarts to install it. */
    data object CameraRestarting : TransferState

    /** percent of the step that covers range of the whole transfer. */
    data class Progress(val percent: Int, val range: IntRange) : TransferState

    /** Title and message are string resources. */
    data class Failed(val error: Throwable, val titleResId: Int, val messageResId: Int, val shouldRetry: Boolean) : TransferState
}
