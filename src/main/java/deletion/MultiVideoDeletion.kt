/*
 * Deletion of several videos: passes count and false to MediaDeletion, answers isPhotos false, and
 * reports the given location.
 */
package deletion

import com.evrerex.core.analytics.LocationFrom
import media.deletion.MediaDeletion

/** A request to delete several videos. */
class MultiVideoDeletion(count: Int, private val deletingFrom: LocationFrom) : MediaDeletion(count, false) {
    override fun locationFrom(): LocationFrom = deletingFrom

    override fun isPhotos(): Boolean = false
}
