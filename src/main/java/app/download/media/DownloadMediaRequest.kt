/*
 * One media object asked for in one format, with integral and delete-after flags.
 */
package app.download.media

import app.wakelock.ImageQuality

data class DownloadMediaRequest(
    val mediaObjectId: String,
    val fileFormat: ImageQuality,
    val integral: Boolean,
    val deleteFromCameraAfterDownload: Boolean,
)
