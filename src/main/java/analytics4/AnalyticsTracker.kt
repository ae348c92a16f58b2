package analytics4

import app.camera.util.UserProperty

/**
 * Where the app reports analytics events and user properties.
 */
interface AnalyticsTracker {

    fun setUserProperty(property: UserProperty)

    fun logEvent(event: AnalyticsEvent)

    /** The galleries' name for logEvent. */
    fun track(event: AnalyticsEvent) = logEvent(event)

    fun enqueueSetting(property: MapUserProperty)
}
