package tasks

import analytics4.AnalyticsEvent
import analytics4.AnalyticsManager
import logging.AppLogger

/** Runs one job picked by kind; kind 29 hands an event to each of the analytics manager's plugins. */
class DispatchTask(@JvmField val kind: Int, @JvmField val first: Any?, @JvmField val second: Any?) : Runnable {
    override fun run() {
        when (kind) {
            29 -> {
                val manager = first as AnalyticsManager
                val event = second as AnalyticsEvent
                AppLogger.debug("log event: $event")
                for (plugin in manager.plugins) {
                    manager.initPlugin(plugin)
                    // One plugin's failure is logged and doesn't keep the event from the others.
                    try {
                        plugin.logEvent(event)
                    } catch (error: Throwable) {
                        AppLogger.error(error, "Error logging event with ${plugin.name}")
                    }
                }
            }
        }
    }
}
