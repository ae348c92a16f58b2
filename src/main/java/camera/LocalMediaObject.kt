/*
 * Describes one media item on the phone by its id, its type flags and its favorite status.
 */
package camera

data class LocalMediaObject(
    val mediaObjectId: String,
    val isPhoto: Boolean,
    val isVideo: Boolean,
    val isUnknown: Boolean,
    val isFavorite: Boolean,
)
