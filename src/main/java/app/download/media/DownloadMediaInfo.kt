/*
 * Immutable metadata of one media file, with creation time, id and format optional.
 */
package app.download.media

import app.wakelock.ImageQuality
import java.time.Instant

data class DownloadMediaInfo(
    val fileName: String,
    val createdAt: Instant?,
    val uniqueId: String?,
    val isFavorite: Boolean,
    val fileFormat: ImageQuality?,
    val fileSize: Long,
)
