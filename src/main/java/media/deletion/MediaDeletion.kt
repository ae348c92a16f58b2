package media.deletion

import android.content.res.Resources
import com.evrerex.core.analytics.LocationFrom
import com.evrerex.oneleicaapp.R

/**
 * A request to delete media, asked of the user first: [count] items, photos or videos.
 */
abstract class MediaDeletion(val count: Int, private val photos: Boolean) {
    /** Where the media are deleted from. */
    abstract fun c(): LocationFrom

    /** Whether the media are photos. */
    abstract fun g(): Boolean

    /** The question put to the user. */
    val message = Message()

    inner class Message {
        fun resolve(resources: Resources): String = resources.getQuantityString(
            if (photos) R.plurals.delete_photos_question else R.plurals.delete_videos_question, count, count
        )
    }
}
