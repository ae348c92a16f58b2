/*
 * Transforms media data by kind. Kinds 0 and 2 pair the repository with a list, 1 clears an id's
 * flag, 3 builds media files, and any other kind pairs with the list first.
 */
package app.camera.connection

import io.reactivex.functions.Function
import net.grandcentrix.libleica.MediaObjectInfo

class MediaIdsMapper(
        val media: MediaObjectRepository,
        val kind: Int
) :  Function<Any, Any> {

    override fun apply(o: Any): Any {
        when(kind){
            0 -> return media to (o as List<String>)
            1 -> return  media.setMediaObjectFlag( o as String,  false)
            2 -> return media to (o as List<MediaObjectInfo>)
            3-> return MediaObjectRepository.toMediaFiles( media, o as MediaObjectInfo )
            else ->  return (o as List<MediaObjectInfo>) to  media
        }

    }

}
