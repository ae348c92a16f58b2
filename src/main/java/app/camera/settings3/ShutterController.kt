/*
 * Sends shutter press and release commands to the camera, keeping at most one press and one
 * release queued behind the command in flight. requestPress and requestRelease each drop an event,
 * queue it, or send it at once. When a command terminates, its callback clears the flags under
 * lock and sends any queued opposite command.
 */
package app.camera.settings3

import com.github.davidmoten.rx3.RetryWhen
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.kotlin.subscribeBy
import logging.AppLogger
import java.util.concurrent.TimeUnit

class ShutterController(
    val pressSource: () -> Completable,
    val releaseSource: () -> Completable,
    private val debounceTimeUnit: TimeUnit = TimeUnit.MILLISECONDS,
    val scheduler: Scheduler
) {

    /**
     * Guards the flag updates made when a command terminates.
     */
    val lock = Any()

    var delayOngoing = false
    var pressOngoing = false
    var releaseOngoing = false

    var pressQueued = false
    var releaseQueued = false

    /**
     * Becomes true when a press terminates, even after failed retries, and false when a release
     * terminates.
     */
    var pressed = false

    /**
     * When the press is sent now, the caller gets the Completable and must subscribe to it. A
     * dropped or queued press returns an already completed one.
     */
    fun requestPress(): Completable {
        // checks if this event can be dropped:
        if (pressed && (!releaseOngoing || releaseQueued)) {
            AppLogger.d("already pressed and shutter release not pending, drop shutter press event")
            return Completable.complete()
        }

        // checks if this event must be queued because other events are still in-flight:
        if (!pressQueued && (delayOngoing || pressOngoing || releaseOngoing)) {
            pressQueued = true
            val pairs = listOf(
                    "delayOngoing=true" to delayOngoing,
                    "pressOngoing=true" to pressOngoing,
                    "releaseOngoing=true" to releaseOngoing
            )
                    .filter(Pair<String, Boolean>::second)
                    .map(Pair<String, Boolean>::first)
            AppLogger.d("queue shutter press because $pairs")
            return Completable.complete()
        }

        return pressShutter()
    }

    fun requestRelease() {
        // a queued press is cancelled together with this release
        if (pressQueued) {
            pressQueued = false
            AppLogger.d("received release before last release finished, dropping this event")
            return
        }
        // nothing was pressed and no press is in flight
        if (!pressed && !pressOngoing && !pressQueued) {
            AppLogger.d("not pressed and press not pending, drop shutter release event")
            return
        }

        // checks if this event must be queued because other events are still in-flight:
        if (!releaseQueued && (delayOngoing || pressOngoing || releaseOngoing)) {
            releaseQueued = true
            val pairs = listOf(
                    "delayOngoing=true" to delayOngoing,
                    "pressOngoing=true" to pressOngoing,
                    "releaseOngoing=true" to releaseOngoing
            )
                    .filter(Pair<String, Boolean>::second)
                    .map(Pair<String, Boolean>::first)
            AppLogger.d("queue shutter release because $pairs")
            return
        }

        releaseShutter()
    }

    /**
     * Marks the press in flight at once and returns it without subscribing. Failures are retried
     * twice, 500 units of debounceTimeUnit apart, so at most three attempts are made.
     */
    fun pressShutter(): Completable {
        pressOngoing = true
        AppLogger.d("sending shutter pressed")
        return pressSource()
                .observeOn(scheduler)
                .retryWhen(
                        RetryWhen.delay(500, debounceTimeUnit)
                                .maxRetries(2)
                                .scheduler(scheduler)
                                .build()
                )
                .doAfterTerminate {
                    synchronized(lock) {
                        pressQueued = false
                        pressOngoing = false
                        pressed = true
                        if (releaseQueued) {
                            releaseQueued = false
                            releaseShutter()
                        }
                    }
                }
    }

    /**
     * Unlike pressShutter, this subscribes itself and ignores errors. When it terminates, pressed
     * is cleared and a press queued meanwhile is subscribed and sent.
     */
    fun releaseShutter() {
        releaseOngoing = true
        AppLogger.d("sending shutter release")
        releaseSource()
                .observeOn(scheduler)
                .doAfterTerminate {
                    synchronized(lock) {
                        releaseQueued = false
                        releaseOngoing = false
                        pressed = false
                        if (pressQueued) {
                            pressQueued = false
                            pressShutter().subscribeBy(onError = {}, onComplete = {})
                        }
                    }
                }
                .subscribeBy(onError = {}, onComplete = {})
    }
}
