package app.download.media

/** Where one media object of the running batch stands. */
enum class ItemState {
    Queued,
    Downloaded,
    Failed,
    Cancelled,
}
