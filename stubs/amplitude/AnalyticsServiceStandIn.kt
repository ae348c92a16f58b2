// Stand-in for the analytics service (Amplitude, which no registry serves): it keeps what the app
// reports in memory and writes it to the log, and sends nothing anywhere.
package amplitude

import analytics4.AnalyticsEvent
import analytics4.AnalyticsTracker
import analytics4.MapUserProperty
import app.camera.util.UserProperty
import timber.log.Timber

class AnalyticsServiceStandIn : AnalyticsTracker
{
    val events = mutableListOf<AnalyticsEvent>()
    val userProperties = mutableListOf<Any>()

    override fun setUserProperty(property: UserProperty)
    {
        userProperties += property
        Timber.i("analytics user property %s", property)
    }

    override fun logEvent(event: AnalyticsEvent)
    {
        events += event
        Timber.i("analytics %s", event)
    }

    override fun enqueueSetting(property: MapUserProperty)
    {
        userProperties += property
        Timber.i("analytics setting %s", property)
    }
}
