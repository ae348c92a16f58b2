package bluetooth.advertising

import logging.AppLogger
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Delays the next discovery attempt after a throttled Bluetooth LE scan.
 *
 * @param delaySeconds Additional delay in seconds.
 */
class ThrottleRetryHandler(private val delaySeconds: Long) : Function<Unit, Observable<Long>> {

    override fun apply(it: Unit): Observable<Long> {

        // The wait is 12 seconds plus the extra delay, for example 12 + 3 = 15 seconds.
        val throttledIndefinitely: Long = 12L + delaySeconds

        AppLogger.info("Bluetooth LE scan throttled - Will attempt discovery again in $throttledIndefinitely seconds")
        return Observable.timer(throttledIndefinitely, TimeUnit.SECONDS, Schedulers.computation())
            .doOnNext(DiscoveryLogConsumer(delaySeconds))
    }
}
