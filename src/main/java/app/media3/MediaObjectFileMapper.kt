/*
 * Maps a requested file format to the SDK load of that format for one media object, using the id
 * and cache flags fixed at construction.
 */
package app.media3

import app.gallery2.CompositeMapper
import io.reactivex.functions.Function
import net.grandcentrix.leicasdk.media.MediaService
import net.grandcentrix.libleica.FileFormat

class MediaObjectFileMapper(
    private val mediaService: MediaService,
    private val mediaObjectId: String,
    private val useCache: Boolean,
    private val forceReload: Boolean
) : Function<Any, Any> {
    override fun apply(requestFileFormat: Any): Any = requestFileFormat.let { it ->
        it as FileFormat
        mediaService
            .loadMediaObject(
                mediaObjectId,
                it,
                useCache = useCache,
                forceReload = forceReload
            )
            .map(CompositeMapper(26, it))
    }
}
