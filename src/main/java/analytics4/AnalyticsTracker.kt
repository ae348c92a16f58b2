package analytics4

import app.camera.util.UserProperty

/**
 * Where the app reports analytics events and user properties.
 */
interface AnalyticsTracker {

    fun setUserProperty(property: UserProperty)

    fun logEvent(event: AnalyticsEvent)

    fun enqueueSetting(property: MapUserProperty)
}
