package app.download.media

/** Whether the batch still runs, was cancelled or finished. */
enum class QueueState {
    InProgress,
    Cancelled,
    Finished,
}
