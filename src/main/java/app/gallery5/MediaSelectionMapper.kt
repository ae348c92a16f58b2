package app.gallery5

import app.media3.MediaObjectRepository
import io.reactivex.rxjava3.functions.Function
import media.deletion.MediaDeletionAction
import net.grandcentrix.leicasdk.media.MediaService

/**
 * items is captured at construction and used by every branch. id selects the branch.
 */
class MediaSelectionMapper(@JvmField val id: Int, @JvmField val items: Collection<*>) : Function<Any, Any> {

    @Suppress("UNCHECKED_CAST")
    override fun apply(value: Any): Any = when (id) {
        0 -> {
            val index = value as MediaObjectRepository
            // The same ids are split by the camera's info of each: the photos, then the videos,
            // fill the later slots of the deletion.
            val (second, first) = (items as Collection<String>).partition { index.loadMediaInfo(it).hasVideo() }
            MediaDeletionAction(items, first, second)
        }
        1 -> {
            val (first, second) = value as Pair<List<Any>, List<Any>>
            // The pair's parts are passed in swapped order
            MediaDeletionAction(items as Collection<String>, second, first)
        }
        else -> (value as MediaService).deleteMediaObjects(items.toList() as List<String>)
    }
}
