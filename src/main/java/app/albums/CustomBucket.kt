/*
 * Album bucket that pairs a bucket string with an immutable media list; toString prints both
 * fields.
 */
package app.albums

import com.evrerex.mediastore.Media

import kotlinx.collections.immutable.ImmutableList

data class CustomBucket(
    val bucket: String,
    override val items: ImmutableList<Media>,
) : AlbumBucket {
    override fun toString(): String = "Custom(bucket=$bucket, items=$items)"
}
