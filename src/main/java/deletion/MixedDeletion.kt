package deletion

import com.evrerex.core.analytics.LocationFrom
import media.deletion.MediaDeletion

/** A request to delete photos and videos together. */
class MixedDeletion(count: Int, private val deletingFrom: LocationFrom) : MediaDeletion(count, null) {
    override fun locationFrom(): LocationFrom = deletingFrom

    override fun isPhotos(): Boolean = false
}
