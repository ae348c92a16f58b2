package bluetooth.advertising

import logging.AppLogger
import io.reactivex.rxjava3.functions.Consumer

/**
 * Logs that a throttled Bluetooth LE scan is started again.
 *
 * @param delaySeconds Number of seconds the scan was delayed.
 */
internal class DiscoveryLogConsumer(private val delaySeconds: Long) : Consumer<Long> {

    /**
     * The timer value is ignored; only the configured delay is logged.
     */
    override fun accept(t: Long) {
        AppLogger.info("Bluetooth LE scan throttled - Re-scanning after $delaySeconds seconds...")
    }
}
