package media.deletion

import com.evrerex.core.analytics.LocationFrom

data class SingleMediaDeletion(
    val isPhoto: Boolean,
    val deletingFrom: LocationFrom
) : MediaDeletion(1, isPhoto) {
    /**
     * locationFrom() and isPhotos() return this instance's own fields, so they always match the data-class
     * properties.
     */
    override fun locationFrom(): LocationFrom = deletingFrom

    override fun isPhotos(): Boolean = isPhoto
}
