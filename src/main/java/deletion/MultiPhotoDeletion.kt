/*
 * Deletion of several photos: passes count and true to MediaDeletion and reports the given
 * location.
 */
package deletion

import com.evrerex.core.analytics.LocationFrom
import media.deletion.MediaDeletion

/** A request to delete several photos. */
class MultiPhotoDeletion(count: Int, private val deletingFrom: LocationFrom) : MediaDeletion(count, true) {
    override fun locationFrom(): LocationFrom = deletingFrom

    override fun isPhotos(): Boolean = true
}
