package deletion

import com.evrerex.core.analytics.LocationFrom
import media.deletion.MediaDeletion

/** A request to delete photos and videos together. */
class MixedDeletion(count: Int, private val deletingFrom: LocationFrom) : MediaDeletion(count, null) {
    override fun c(): LocationFrom = deletingFrom

    override fun g(): Boolean = false
}
