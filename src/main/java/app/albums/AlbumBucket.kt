package app.albums

import com.evrerex.mediastore.Media

/**
 * One album of the phone gallery: the media it holds, and the key that selects it.
 */
sealed interface AlbumBucket {
    val items: List<Media>

    val identityKey: String
        get() = when (this) {
            is RecentsBucket -> "recents"
            is FavoritesGroup -> "favorites"
            is LeicaBucket -> "leica"
            is CustomBucket -> "bucket:$bucket"
        }
}
