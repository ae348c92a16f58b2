/*
 * Runs one shared BLE scan and serves its advertisements to two groups of subscribers, pairing and
 * non-pairing. Raw scan results go to the repository, and the repository's observe stream for each
 * mode feeds that mode's BehaviorSubject. Each group has a counter: the first subscriber starts
 * its mode's stream, and once both counters are zero the scan stops after a timer that a new scan
 * request cancels. Scan start and stop are synchronized on the manager, and errors reach
 * subscribers through a per-scan CompletableSubject and tear down both groups at once.
 */
package app.scan

import app.log.Logger
import app.rx.applySchedulers
import android.bluetooth.le.ScanFilter
import app.util2.LogHelper
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.CompletableSubject
import com.evrerex.bluetooth.ble.domain.AdvertisementData
import kotlinx.coroutines.rx3.asObservable
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

private const val TAG = "ScanManager"

class ScanManager(
    val components: ScanComponents,
    val repository: AdvertisementManager,
    val logger: Logger
) : ScanCallbacks {

    var pairingAdvertisementSubscription : Disposable? = null
    var nonPairingAdvertisementSubscription : Disposable? = null

    var bleScanSubscription: Disposable? = null
    /**
     * A new subject is created with each scan and cleared when the scan stops. onError signals it,
     * so subscriber streams merged with it fail.
     */
    var scanResultSubject: CompletableSubject? = null

    /**
     * Holds the pending delayed stop, and is null when no stop is scheduled.
     */
    var scanStopRef: Disposable? = null

    val scheduler: Scheduler = Schedulers.io()
    /**
     * Starts with an empty list, so a new subscriber gets a value at once and later subscribers
     * get the last list.
     */
    val pairingSubject = BehaviorSubject.createDefault<List<AdvertisementData>>(
        emptyList()
    )
    val nonPairingSubject = BehaviorSubject.createDefault<List<AdvertisementData>>(
        emptyList()
    )
    /**
     * Live subscriber counts per mode. A mode's repository stream runs only while its count is
     * above zero.
     */
    val pairingCount = AtomicInteger(0)
    val nonPairingCount = AtomicInteger(0)

    /**
     * Handles errors from both the scan and the repository streams. Subscribers are told first,
     * then the scan stops at once, and both repository subscriptions and counts are reset.
     */
    private fun onError(error: Throwable) {
        LogHelper.log(logger, TAG,"An error occurred while scanning", throwable = error)
        scanResultSubject?.onError(error)
        stopScan(true)
        LogHelper.log(logger, TAG,"Stop observing advertisements from repository")
        pairingAdvertisementSubscription?.dispose()
        pairingAdvertisementSubscription = null
        pairingCount.set(0)
        nonPairingAdvertisementSubscription?.dispose()
        nonPairingAdvertisementSubscription = null
        nonPairingCount.set(0)
    }

    fun cancelScanStop() {
        if(scanStopRef != null) {
            LogHelper.log(logger, TAG, "Cancelling scan stop")
            scanStopRef?.dispose()
            scanStopRef = null
        }
    }

    fun createScanObservable(
        pairing: Boolean
    ): Observable<List<AdvertisementData>> {
        // A scan starts here, before anyone subscribes. If a scan is already running, this only
        // cancels a pending stop. The error subject merged below is read after this call, so it
        // belongs to the current scan.
        startBleScan()
        val subject = if(pairing) {
            pairingSubject
        } else {
            nonPairingSubject
        }
        // Scan errors are merged in so that subscribers see them; without a running scan nothing is added
        return subject.hide()
            .mergeWith(scanResultSubject?.toObservable<List<AdvertisementData>>() ?: Observable.empty())
            .doOnSubscribe {
                // Observation for a mode starts only on its counter's move from 0 to 1.
                if ((if (pairing) pairingCount else nonPairingCount).incrementAndGet() == 1) {
                    startObservingAdvertisements(pairing)
                }
                LogHelper.log(logger, TAG, "advertisementSubject#onSubscribe#subscriberCount: (pairing: ${pairingCount.get()},connecting: ${nonPairingCount.get()})")
            }
            .doOnDispose { releaseSubscriber(pairing) }
    }

    /**
     * Only the disposed subscriber's side is counted down; once neither side has subscribers the
     * scan stops and both repository subscriptions are released.
     */
    private fun releaseSubscriber(pairing: Boolean) {
        // For example, with a pairing count of 2, one disposal leaves 1 and the pairing stream
        // keeps running; the next disposal reaches 0 and disposes it.
        if (pairing && pairingCount.decrementAndGet() == 0) {
            pairingAdvertisementSubscription?.dispose()
            pairingAdvertisementSubscription = null
            pairingCount.set(0)
        }
        if (!pairing && nonPairingCount.decrementAndGet() == 0) {
            nonPairingAdvertisementSubscription?.dispose()
            nonPairingAdvertisementSubscription = null
            nonPairingCount.set(0)
        }
        LogHelper.log(logger, TAG, "advertisementSubject#onDispose#subscriberCount: (pairing: ${pairingCount.get()},connecting: ${nonPairingCount.get()})")
        // stopScan(false) only schedules the stop, so a subscriber that arrives within the timeout
        // keeps the scan running and restarts its mode's stream.
        if (pairingCount.get() == 0 && nonPairingCount.get() == 0) {
            stopScan(false)
            LogHelper.log(logger, TAG, "Stop observing advertisements from repository")
            pairingAdvertisementSubscription?.dispose()
            pairingAdvertisementSubscription = null
            pairingCount.set(0)
            nonPairingAdvertisementSubscription?.dispose()
            nonPairingAdvertisementSubscription = null
            nonPairingCount.set(0)
        }
    }

    /**
     * Any earlier subscription for the mode is disposed first, so repeated calls leave one stream
     * feeding that mode's subject. Errors go to onError.
     */
    fun startObservingAdvertisements(observeForPairing: Boolean) {
        LogHelper.log(logger, TAG, "Start observing advertisements from repository (observeForPairing=$observeForPairing)")
        repository.apply {
            if(observeForPairing) {
                pairingAdvertisementSubscription?.dispose()
                pairingAdvertisementSubscription = observe(true).asObservable().applySchedulers()
                    .subscribeBy(onError = this@ScanManager::onError, onNext = pairingSubject::onNext)
            } else {
                nonPairingAdvertisementSubscription?.dispose()
                nonPairingAdvertisementSubscription = observe(false).asObservable().applySchedulers()
                    .subscribeBy(onError = this@ScanManager::onError, onNext = nonPairingSubject::onNext)
            }
        }
    }

    @Synchronized
    fun startBleScan() {
        // A pending stop is cancelled even when a scan is already running, which keeps that scan
        // alive.
        if (scanStopRef != null) {
            cancelScanStop()
        }
        if (bleScanSubscription != null) {
            LogHelper.log(logger, TAG,"BLE scan already in progress")
            return
        }
        LogHelper.log(logger, TAG,"Starting BLE Scan")
        // A fresh error subject per scan means errors from an earlier scan never reach new
        // subscribers.
        scanResultSubject = CompletableSubject.create()
        // Filters come from the service locator's current value, cast to a ScanFilter array. Each
        // result is cached in the repository, which feeds the mode subjects.
        bleScanSubscription = components.scanAdvertisements(*(ServiceLocator.service.value as Array<ScanFilter>))
            .subscribeOn(scheduler)
            .subscribeBy(onError = this::onError, onNext = { data ->
                LogHelper.log(logger, TAG, "Caching: " + data.toShortString())
                repository.onAdvertisement(data, true)
            })
    }

    @Synchronized
    fun stopScan(stopNow: Boolean) {
        if (bleScanSubscription != null) {
            // An immediate stop also cancels any pending delayed stop.
            if (stopNow) {
                cancelScanStop()
                LogHelper.log(logger, TAG,"Stopping BLE Scan.")
                bleScanSubscription?.dispose()
                bleScanSubscription = null
                scanResultSubject = null
            } else {
                // Only one delayed stop runs at a time. A second request does not restart the
                // timer, so the first timeout still applies.
                if (scanStopRef != null && !scanStopRef!!.isDisposed) {
                    LogHelper.log(logger, TAG,"Scan stop already running. Ignoring additional request.")
                } else {
                    // Delayed stop, so that a scan requested again shortly afterwards can cancel it
                    scanStopRef = Completable.timer(
                        ScanConfig.SCAN_TIMEOUT,
                        TimeUnit.MILLISECONDS,
                        Schedulers.computation()
                    )
                        .doOnSubscribe {
                            LogHelper.log(logger, TAG, "Starting ${ScanConfig.SCAN_TIMEOUT} ms timer for stopping scan\u2026")
                        }
                        .doAfterTerminate {
                            // This runs after the completion handler below, so that handler still
                            // sees the reference set.
                            scanStopRef?.dispose()
                            scanStopRef = null
                        }
                        .subscribeBy(onComplete = {
                            synchronized(this@ScanManager) {
                                // A stop cancelled by a new scan request leaves the scan running
                                if (scanStopRef == null) return@synchronized
                                LogHelper.log(logger, TAG, "Stopping BLE Scan after ${ScanConfig.SCAN_TIMEOUT} ms.")
                                bleScanSubscription?.dispose()
                                bleScanSubscription = null
                                scanResultSubject = null
                            }
                        })
                }
            }
        } else {
            // With no scan running, this only clears a pending stop.
            cancelScanStop()
        }
    }
}
