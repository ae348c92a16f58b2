package app.scan

import app.ble.TaskRunner
import app.camera.connection.UiActionConsumer
import app.locationsettings.ViewActionDispatcher
import app.log.Logger
import app.rx.applySchedulers
import app.scaffold.ViewActionHandler
import app.task.runner.TaskRunnable
import app.util2.LogHelper
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.CompletableSubject
import util.codec.CommonUtils
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

private const val TAG = "ScanManager"

/**
 * Shares one BLE scan between pairing and non-pairing observers. Any scan or repository error ends
 * the scan and both repository subscriptions.
 */
class ScanManager(
    val components: ScanComponents,
    val repository: AdvertisementManager,
    val logger: Logger
) : ConnectionState {

    var pairingAdvertisementSubscription : Disposable? = null
    var nonPairingAdvertisementSubscription : Disposable? = null

    var bleScanSubscription: Disposable? = null
    var scanResultSubject: CompletableSubject? = null

    var scanStopRef: Disposable? = null

    val scheduler: Scheduler = Schedulers.io()
    /**
     * Seeded with an empty list, so a new subscriber gets the latest list at once, or an empty one
     * before any result arrives.
     */
    val pairingSubject = BehaviorSubject.createDefault<List<AdvertisementResult>>(
        emptyList()
    )
    val nonPairingSubject = BehaviorSubject.createDefault<List<AdvertisementResult>>(
        emptyList()
    )
    val pairingCount = AtomicInteger(0)
    val nonPairingCount = AtomicInteger(0)

    /**
     * The error must reach scanResultSubject before stopScan(true) sets it to null. After that,
     * both repository streams are torn down and their counts reset to 0.
     */
    private fun onError(e1: Throwable) {
        LogHelper.log(logger, TAG,"An error occurred while scanning", throwable = e1)
        scanResultSubject?.onError(e1)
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
    ): Observable<List<AdvertisementResult>> {
        // The scan starts when this method is called, not when the returned observable is
        // subscribed.
        startBleScan()
        val subject = if(pairing) {
            pairingSubject
        } else {
            nonPairingSubject
        }
        // Scan errors are merged in so that subscribers see them; without a running scan nothing is added
        return CommonUtils.chainFilter(subject, subject)
            .mergeWith(scanResultSubject?.toObservable<List<AdvertisementResult>>() ?: Observable.empty())
            .doOnSubscribe(UiActionConsumer(17, ViewActionDispatcher(pairing, this, 3)))
            .doOnDispose(TaskRunnable(13, DisposeAction(pairing, this, 0)))
    }

    /**
     * Any earlier subscription for the same mode is disposed first, so each mode has at most one
     * repository subscription.
     */
    fun startObservingAdvertisements(observeForPairing: Boolean) {
        LogHelper.log(logger, TAG, "Start observing advertisements from repository (observeForPairing=$observeForPairing)")
        repository.apply {
            if(observeForPairing) {
                pairingAdvertisementSubscription?.dispose()
                pairingAdvertisementSubscription = observe(true).applySchedulers()
                    .subscribeBy(onError = this@ScanManager::onError, onNext = pairingSubject::onNext)
            } else {
                nonPairingAdvertisementSubscription?.dispose()
                nonPairingAdvertisementSubscription = observe(false).applySchedulers()
                    .subscribeBy(onError = this@ScanManager::onError, onNext = nonPairingSubject::onNext)
            }
        }
    }

    /**
     * A pending delayed stop is cancelled first, so asking for the scan again keeps the running
     * scan alive. Only one scan runs at a time.
     */
    fun startBleScan() {
        if (scanStopRef != null) {
            cancelScanStop()
        }
        if (bleScanSubscription != null) {
            LogHelper.log(logger, TAG,"BLE scan already in progress")
            return
        }
        LogHelper.log(logger, TAG,"Starting BLE Scan")
        // Created before subscribing, so an error raised during subscription already has a subject
        // to reach.
        scanResultSubject = CompletableSubject.create()
        bleScanSubscription = components.scanAdvertisements(*scanFilters)
            .subscribeOn(scheduler)
            .subscribeBy(onError = this::onError, onNext = ViewActionHandler(21, this))
    }

    /**
     * With stopNow the scan is disposed immediately. Otherwise it stops after
     * ScanConfig.SCAN_TIMEOUT. With no scan running, only a pending stop is cleared.
     */
    fun stopScan(stopNow: Boolean) {
        if (bleScanSubscription != null) {
            if (stopNow) {
                cancelScanStop()
                LogHelper.log(logger, TAG,"Stopping BLE Scan.")
                bleScanSubscription?.dispose()
                bleScanSubscription = null
                // Dropped without completing, so subscribers already merged with it get no
                // terminal event from it.
                scanResultSubject = null
            } else {
                // A disposed reference counts as no pending stop, so a new timer can be scheduled.
                if (scanStopRef != null && !scanStopRef!!.isDisposed) {
                    LogHelper.log(logger, TAG,"Scan stop already running. Ignoring additional request.")
                } else {
                    // Delayed stop, so that a scan requested again shortly afterwards can cancel it
                    scanStopRef = Completable.timer(
                        ScanConfig.SCAN_TIMEOUT.inWholeMilliseconds,
                        TimeUnit.MILLISECONDS,
                        Schedulers.computation()
                    )
                        .doOnSubscribe(UiActionConsumer(16, this))
                        .doAfterTerminate(TaskRunnable(14, this))
                        .subscribeBy(onComplete = TaskRunner(16, this))
                }
            }
        } else {
            cancelScanStop()
        }
    }
}
