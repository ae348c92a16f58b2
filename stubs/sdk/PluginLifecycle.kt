// Stand-in for the analytics SDK (Amplitude, which no registry serves) as AnalyticsManager and its
// plugin drive it: the client's configuration, the properties it leaves out, the features it turns
// on, and the client itself, which keeps the user properties and events it is given, writes each to
// the log once its dispatcher has started, and sends nothing anywhere.
package sdk

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import timber.log.Timber

/** Properties of the device that the client leaves out of what it records. */
class PropertyFilter {
    val excluded = mutableSetOf<String>()

    fun add(property: String) {
        excluded += property
    }
}

enum class ConfigFeature { SESSIONS, APP_LIFECYCLES }

class PluginConfig(val apiKey: String, val context: Context, val filter: PropertyFilter, val features: Set<ConfigFeature>)

class PluginLifecycle(val config: PluginConfig) {
    val userProperties = mutableMapOf<String, Any?>()
    val events = mutableListOf<Pair<String, Map<*, *>>>()
    private val pending = mutableListOf<String>()

    /** Sends what is recorded; until it starts, records wait. */
    val dispatcher = Dispatcher()

    /** Counts the activities shown, as the SDK's session tracking does. */
    var activitiesStarted = 0
    val callbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityStarted(activity: Activity) { activitiesStarted++ }
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    inner class Dispatcher {
        var started = false

        fun start() {
            started = true
            flush()
        }
    }

    fun identify(name: String, value: Any?) = record("user property $name = $value") { userProperties[name] = value }

    fun unset(name: String) = record("user property $name unset") { userProperties.remove(name) }

    fun track(name: String, properties: Map<*, *>) = record("event $name $properties") { events += name to properties }

    private fun record(line: String, change: () -> Unit) = synchronized(this) {
        change()
        pending += line
        if (dispatcher.started) flush()
    }

    /** Writes what waits to the log, where the SDK would upload it. */
    fun flush() = synchronized(this) {
        pending.forEach { Timber.i("analytics %s", it) }
        pending.clear()
    }
}
