package app.download.media

/** The download state of one media object, as the download manager publishes it per item. */
abstract class DownloadState

/** Not queued and not downloading. */
object IdleItemState : DownloadState()

/** Finished without a progress to show. */
object NoProgressState : DownloadState()

/** The camera doesn't allow downloading this media object. */
object ForbiddenState : DownloadState()
