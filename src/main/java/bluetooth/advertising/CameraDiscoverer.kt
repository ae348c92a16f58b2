package bluetooth.advertising

import app.bluetooth.ExposureOperator
import logging.AppLogger
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.plusAssign
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import net.grandcentrix.leicasdk.LeicaSdk
import net.grandcentrix.libleica.DiscoveryEvent
import java.util.concurrent.TimeUnit
import kotlin.time.Duration.Companion.seconds

/**
 * Discovers cameras using the SDK and stores the results in a cache.
 */
class CameraDiscoverer(private val sdk: LeicaSdk) {

    companion object {

        /** A camera not seen again for this long leaves the cache. */
        val STALE_CAMERA_TIMEOUT = 60.seconds

        /**
         * Removes stale cameras from the discovery cache.
         *
         * @param discoverer Discoverer whose cache is cleaned up.
         */
        internal fun removeStaleCameras(discoverer: CameraDiscoverer) {

            val now = System.currentTimeMillis()
            // Filtering a snapshot lets entries be removed without iterating the live cache.
            val staleCameras = discoverer.cache.lruCache.snapshot().values.filter {
                // A camera is stale only once its age is strictly greater than the timeout.
                now - it.discoveryTimestamp > STALE_CAMERA_TIMEOUT.inWholeMilliseconds
            }

            // Batch remove stale camera.
            if (staleCameras.isNotEmpty()) {

                // Entries are keyed by camera name, the same key used when storing discovery
                // events.
                staleCameras.forEach { discoverer.cache.lruCache.remove(it.cameraInfo.name) }

                AppLogger.debug("Removed ${staleCameras.size} cameras from wifi " +
                    "discovery cache. Current cache size: ${discoverer.cache.lruCache.size()}")
            }
            AppLogger.info("Remove stale SDK discovered cameras from cache.")
        }
    }

    private var discoverySubscription: Disposable? = null
    private val scheduler: Scheduler = Schedulers.io()
    val cache = ExposureOperator()
    val subscribers: PublishSubject<List<WifiDiscoveryResult>> = PublishSubject.create()
    private val discoveryDisposables = CompositeDisposable()

    /**
     * Start discovery.
     *
     * @return Cached cameras followed by every update of the discovery cache.
     */
    fun startDiscovery(): Observable<List<WifiDiscoveryResult>> {
        // Stopping first keeps repeated starts from leaving two SDK subscriptions and two timers
        // running.
        stopDiscovery()

        val discoverable: Observable<DiscoveryEvent> = SdkCameraDiscovery(sdk)
        discoverySubscription =
            discoverable
                .subscribeOn(scheduler)
                .map(EventToResultMapper)
                .subscribeBy(
                    onError = {
                        AppLogger.logError(it)
                        stopDiscovery()
                    },
                    onNext = { (wifiDiscoveryResult, cameraLost) ->

                        if (cameraLost) {
                            // The cache is keyed by name, so a lost event removes whichever entry
                            // has that name.
                            cache.lruCache.remove(wifiDiscoveryResult.cameraInfo.name)
                        } else {
                            // A camera seen again under the same name replaces its entry and
                            // refreshes its timestamp.
                            cache.lruCache.put(wifiDiscoveryResult.cameraInfo.name, wifiDiscoveryResult)
                        }

                        // Publish the cameras currently known to the Wi-Fi discovery cache.
                        subscribers.onNext(cache.lruCache.snapshot().values.toList())
                    }
                )

        // Periodically remove stale cameras, or stop discovery once nobody listens.
        discoveryDisposables += Observable.interval(30, 30, TimeUnit.SECONDS, Schedulers.computation())
            .subscribeOn(scheduler)
            .doOnSubscribe { removeStaleCameras(this) }
            .subscribe(DiscoveryTimerConsumer(this))

        // Emit the cached cameras first, followed by the updates.
        val publishedCameras = cache.lruCache.snapshot().values.toList()

        // PublishSubject does not replay, so updates published before the caller subscribes are
        // lost to it.
        return Observable.concat(Observable.just(publishedCameras), subscribers)
    }

    /**
     * Stop discovery.
     */
    fun stopDiscovery() {
        AppLogger.debug("Stopping SDK discovery")
        // clear() disposes the timers but leaves the container usable for the next start.
        discoveryDisposables.clear()
        discoverySubscription?.dispose()
        discoverySubscription = null
    }
}
