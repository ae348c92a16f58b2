package app.download.support

/** A media object the camera never lets the app download. */
object ForbiddenDownload

/** A media object the camera lets the app download with its current firmware. */
object FullyAllowedDownload
