/*
 * Whether a media object is on disk, with an optional creation time.
 */
package app.media2

import java.time.Instant

data class LocalFileInfo(
    val mediaObjectId: String,
    val existsOnDisk: Boolean,
    val createdAt: Instant?
)
