package media

import net.grandcentrix.libleica.ImageOrientation

/** A phone media object as the gallery shows it: size, orientation, favourite mark, quality. */
data class MediaObject(
    val id: String,
    val width: Int,
    val height: Int,
    val orientation: ImageOrientation,
    val isMarkedAsFavorite: Boolean?,
    val imageQuality: QualityInfo,
)
