/*
 * Groups a media object's representations and exposes the first one lazily, or null if there is
 * none.
 */
package app.media2

import net.grandcentrix.libleica.FileFormat

data class MediaContent(
    val id: String,
    val representations: Set<Media?>,
    val format: FileFormat?
) {
    val lazyInfo: Lazy<Media?> =
        lazy { representations.firstOrNull() }
}
