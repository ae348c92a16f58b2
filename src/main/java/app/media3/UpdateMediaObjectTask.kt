package app.media3

import app.media2.Thumbnail
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Supplier
import net.grandcentrix.libleica.FileFormat

/**
 * Loads one file of a media object through the camera's media service, whole when [integral], at
 * low priority when [lowPriority], and hands it on as a [Thumbnail].
 */
class UpdateMediaObjectTask(
    private val owner: MediaObjectRepository,
    private val integral: Boolean,
    private val mediaObjectId: String,
    private val lowPriority: Boolean,
    private val format: FileFormat,
) : Supplier<Single<Thumbnail>> {
    override fun get(): Single<Thumbnail> =
        owner.getMediaService()
            .loadMediaObject(mediaObjectId, format, integral, null, lowPriority)
            .map { result -> MediaInfoMapper.metadataMapper.apply(result to format) as Thumbnail }
}
