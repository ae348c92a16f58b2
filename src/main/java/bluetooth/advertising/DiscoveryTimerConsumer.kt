package bluetooth.advertising

import logging.AppLogger
import io.reactivex.rxjava3.functions.Consumer

/**
 * Handles discovery timer event.
 */
internal class DiscoveryTimerConsumer(private val owner: CameraDiscoverer) : Consumer<Long> {

    override fun accept(t: Long) {
        // If we have subscribers, remove stale cameras from cache
        if (owner.subscribers.hasObservers()) {
            CameraDiscoverer.removeStaleCameras(owner)
        } else {
            AppLogger.info("No subscribers for SDK discovery. Let's stop discovery now.")
            // This also clears the interval that drives this consumer, so no further ticks arrive.
            owner.stopDiscovery()
        }
    }
}
