package app.media.list

import io.reactivex.rxjava3.functions.Function
import net.grandcentrix.libleica.MediaObjectInfo
import net.grandcentrix.libleica.Metadata

/**
 * Pairs media object information with either a download state ([variant] 0) or its metadata.
 */
@Suppress("UNCHECKED_CAST")
class MediaInfoMapper(
    val mediaObjectInfo: MediaObjectInfo,
    val variant: Int,
) : Function<Any, Any> {
    /**
     * Variant 0 expects a Boolean and pairs it with the media id; any other variant expects
     * Metadata.
     */
    override fun apply(data: Any): Any = when (variant) {
        0 -> Pair(data as Boolean, mediaObjectInfo.getMediaObjectId())
        else -> Pair(mediaObjectInfo, data as Metadata)
    }
}
