/*
 * Album bucket defined only by its media list, with a tagged toString.
 */
package app.albums

import com.evrerex.mediastore.Media

/** Recents bucket. */
data class RecentsBucket(
    override val items: List<Media>,
) : AlbumBucket {
    override fun toString(): String = "Recents(items=$items)"
}
