/*
 * Sends analytics calls to one scheduler worker and sets up each plugin once. logEvent,
 * setUserProperty and enqueueSetting each wrap their argument in a task and schedule it, so they
 * return at once and the work runs later on the worker. initPlugin builds a config with a filter
 * for location and device fields and creates a lifecycle handler from it. It gives the handler to
 * a thread added as a JVM shutdown hook, starts the handler's dispatcher and stores the handler on
 * the plugin.
 */
package analytics4

import android.app.Application
import io.reactivex.rxjava3.core.Scheduler
import app.camera.util.UserProperty
import app.common2.Attribute
import app.device.TypedHandler
import app.tracking2.TrackingSettings
import logging.AppLogger
import sdk.ConfigFeature
import sdk.PluginConfig
import sdk.PluginLifecycle
import sdk.PropertyFilter
import tasks.DispatchTask
import threads.TaskThread

class AnalyticsManager(
    val application: Application,
    scheduler: Scheduler,
    val sinks: List<*>,
    val storage: TrackingSettings,
    vararg val plugins: Attribute,
) : AnalyticsTracker {
    /**
     * RxJava runs tasks scheduled on a single worker one after another, never overlapping, so
     * queued events and property updates keep their call order.
     */
    val queue = scheduler.createWorker()
    /**
     * The membership check uses Attribute equality, so a second initPlugin call for an equal
     * plugin skips setup.
     */
    val initializedPlugins = mutableListOf<Attribute>()

    fun initPlugin(plugin: Attribute) {
        if (plugin !in initializedPlugins) {
            initializedPlugins.add(plugin)

            val config = PluginConfig(
                TypedHandler.decrypt(TypedHandler(23), "GktyEIPg4hBuyyvj]p6hn6RN0/Hab65xn1R1R5ikppnO7/k1HqGckQmS2Orh/uIseduZBdVl0g07P2oDD"),
                application,
                PropertyFilter().apply {
                    add("adid")
                    add("carrier")
                    add("city")
                    add("ip_address")
                    add("lat_lng")
                    add("region")
                },
                setOf(ConfigFeature.SESSIONS),
            )

            val lifecycleHandler = PluginLifecycle(config)
            Runtime.getRuntime().addShutdownHook(TaskThread(1, lifecycleHandler))

            // Activity callbacks are registered only when the config's features include
            // APP_LIFECYCLES, and the cast assumes the config context is an Application.
            if (ConfigFeature.APP_LIFECYCLES in config.features) {
                val app = config.context as Application
                app.registerActivityLifecycleCallbacks(lifecycleHandler.callbacks)
            }
            // The dispatcher starts only after the shutdown hook and any activity callbacks are in
            // place.
            lifecycleHandler.dispatcher.start()

            plugin.lifecycle = lifecycleHandler

            AppLogger.info("Analytics")
            AppLogger.debug("initialized ${plugin.name}")
        }

        storage.isAppUsageTrackingEnabled()
    }

    override fun setUserProperty(property: UserProperty) {
        val task = UserPropertyTask(0, property, this)
        queue.schedule(task)
    }

    override fun logEvent(event: AnalyticsEvent) {
        val task = DispatchTask(29, this, event)
        queue.schedule(task)
    }

    /**
     * This queues work the same way as setUserProperty, but the task's first argument is 1 instead
     * of 0.
     */
    override fun enqueueSetting(property: MapUserProperty) {
        val task = UserPropertyTask(1, property, this)
        queue.schedule(task)
    }
}
