package app.common2

import analytics4.AnalyticsEvent
import analytics4.ListUserProperty
import analytics4.MapUserProperty
import analytics4.StringUserProperty
import app.camera.util.UserProperty
import sdk.PluginLifecycle

/**
 * An analytics destination picked by kind; kind 22 is the analytics SDK's client, which
 * AnalyticsManager sets up as [lifecycle] before the first property or event reaches it.
 */
class Attribute(@JvmField val kind: Int) {
    @JvmField
    val name: Any = "Amplitude"

    @JvmField
    var lifecycle: PluginLifecycle? = null

    fun setProperty(property: UserProperty) {
        when (property) {
            is StringUserProperty -> lifecycle!!.identify(property.name, property.value)
            is MapUserProperty -> lifecycle!!.identify(property.name, property.value)
            is ListUserProperty -> lifecycle!!.identify(property.name, property.value)
        }
    }

    fun unsetProperty(property: MapUserProperty) {
        lifecycle!!.unset(property.name)
    }

    fun logEvent(event: AnalyticsEvent) {
        lifecycle!!.track(event.name, event.properties)
    }
}
