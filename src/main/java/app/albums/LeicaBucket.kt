/*
 * Album bucket defined only by its media list, with a tagged toString.
 */
package app.albums

import com.evrerex.mediastore.Media

/** Leica bucket. */
data class LeicaBucket(
    override val items: List<Media>,
) : AlbumBucket {
    override fun toString(): String = "Leica(items=$items)"
}
