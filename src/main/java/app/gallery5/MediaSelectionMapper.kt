package app.gallery5

import app.functions.MapFunction
import app.media.MediaIndex
import app.media.MediaSelection
import app.media.MediaUtils
import net.grandcentrix.leicasdk.media.MediaService

/**
 * items is captured at construction and used by every branch. id selects the branch.
 */
class MediaSelectionMapper(@JvmField val id: Int, @JvmField val items: Collection<*>) : MapFunction<Any, Any> {

    override fun apply(value: Any): Any = when (id) {
        0 -> {
            val index = value as MediaIndex
            // The same index is filtered twice, with 18 and then 14, and the two results fill the
            // later slots of MediaSelection.
            val first = MediaUtils.select(index, items, 18)
            val second = MediaUtils.select(index, items, 14)
            MediaSelection(items, first, second)
        }
        1 -> {
            @Suppress("UNCHECKED_CAST")
            val (first, second) = value as Pair<List<*>, List<*>>
            // The pair's parts are passed in swapped order
            MediaSelection(items, second, first)
        }
        else -> (value as MediaService).deleteMediaObjects(items.toList())
    }
}
