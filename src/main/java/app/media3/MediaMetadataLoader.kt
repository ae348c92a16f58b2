/*
 * Loads one media id's metadata for a given format through the repository's media service at low
 * priority, turning a null result into Resources.NotFoundException so callers get either a
 * Metadata or an exception.
 */
package app.media3

import android.content.res.Resources
import net.grandcentrix.libleica.FileFormat
import net.grandcentrix.libleica.Metadata
import net.grandcentrix.libleica.Priority

internal class MediaMetadataLoader(
    private val owner: MediaObjectRepository,
    private val mediaId: String,
    private val format: FileFormat,
) {
    suspend operator fun invoke(): Metadata {
        return (
            owner
                .getMediaService()
                .loadMediaMetadata(mediaId, format, Priority.LOW) ?: throw Resources.NotFoundException()
            )
    }
}
