package media.deletion

import com.evrerex.core.analytics.LocationFrom

data class SingleMediaDeletion(
    val isPhoto: Boolean,
    val deletingFrom: LocationFrom
) : MediaDeletion(1, isPhoto) {
    /**
     * c() and g() return this instance's own fields, so they always match the data-class
     * properties.
     */
    override fun c(): LocationFrom = deletingFrom

    override fun g(): Boolean = isPhoto
}
