package app.albums

import com.evrerex.mediastore.Media

/** Favorites bucket. */
data class FavoritesGroup(
    override val items: List<Media>,
) : AlbumBucket
