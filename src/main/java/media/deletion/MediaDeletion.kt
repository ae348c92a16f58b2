package media.deletion

import android.content.res.Resources
import com.evrerex.core.analytics.LocationFrom
import com.evrerex.oneleicaapp.R

/**
 * A request to delete media, asked of the user first: [count] items, photos, videos or (photos null) both.
 */
abstract class MediaDeletion(val count: Int, private val photos: Boolean?) {
    /** Where the media are deleted from. */
    abstract fun locationFrom(): LocationFrom

    /** Whether the media are photos. */
    abstract fun isPhotos(): Boolean

    /** The question put to the user. */
    val message = Message()

    inner class Message {
        fun resolve(resources: Resources): String = resources.getQuantityString(
            when (photos) {
                true -> R.plurals.delete_photos_question
                false -> R.plurals.delete_videos_question
                null -> R.plurals.delete_items_question
            }, count, count
        )
    }
}
