package app.firmware

/** The camera took the whole file and installs it. */
object UploadCompleted : ProgressState

/** The camera is updated. */
object Done : ProgressState
