package filterhandler

import analytics4.AnalyticsEvent
import analytics4.AnalyticsTracker
import app.menu.MenuEntry
import com.evrerex.core.analytics.LocationFrom

/**
 * What a gallery does when its filters are applied: reports them, named by the gallery.
 */
abstract class FilterHandler(private val analytics: AnalyticsTracker) {
    abstract val locationFrom: LocationFrom

    fun onFiltersApplied(filters: List<MenuEntry>) {
        analytics.logEvent(AnalyticsEvent("Gallery Filter applied", mapOf("from" to locationFrom.value, "filters" to filters.joinToString { it.toString() })))
    }
}

/** The phone gallery's filter handler. */
class LightFilterHandler(analytics: AnalyticsTracker) : FilterHandler(analytics) {
    override val locationFrom = LocationFrom.LeicaGallery
}

/** The camera gallery's filter handler. */
class DarkFilterHandler(analytics: AnalyticsTracker) : FilterHandler(analytics) {
    override val locationFrom = LocationFrom.CameraGallery
}
