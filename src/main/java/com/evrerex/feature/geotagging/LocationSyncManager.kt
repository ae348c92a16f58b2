/*
 * Sends the phone's location to paired cameras over BLE while geotagging is active. Two
 * subscriptions in init turn scheduling on or off. scheduleSync arms one timer, which launches a
 * coroutine running syncLocations: it gathers cameras, picks the most accurate fix, decides for
 * each camera whether to send it, and records each outcome through finishSync. rescheduleExpiry
 * then sets the next timer from the pending cameras' lastSeen times. lastSyncLocations keeps
 * per-camera history, and pendingSyncs is shared with SyncCamerasSingle.
 */
package com.evrerex.feature.geotagging

import android.location.Location
import androidx.lifecycle.LifecycleCoroutineScope
import bleclient.BleClientImpl
import camera.CameraInfo
import camera.CameraLocation
import camera.PairedCamera
import app.connections.ConnectionDao
import app.wakelock.GpsAvailability
import app.wakelock.WakeLockHolder
import geotagging.BetterPrecision
import geotagging.CameraLocationCompletable
import app.geotagging.CameraSyncedResult
import app.geotagging.CameraSyncedResultWrapper
import app.geotagging.CameraWithTimestamp
import geotagging.DistantZone
import app.geotagging.GeotaggingManager
import geotagging.NeverSynced
import geotagging.OverlappingZone
import geotagging.PreviousOutdated
import geotagging.SyncCamerasSingle
import geotagging.SyncRequired
import geotagging.SyncTimings
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.timeout
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import app.location.LocationData
import app.location.LocationHolder
import app.location.lastKnownLocation
import logging.AppLogger as Logger
import permissions.PermissionRequester
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

class LocationSyncManager(
    private val gpsManager: GpsAvailability,
    private val permissionManager: PermissionRequester,
    private val bleLib: BleClientImpl,
    private val locationRepository: LocationHolder,
    private val ioScheduler: Scheduler,
    private val geotaggingManager: GeotaggingManager,
    private val connectionsDao: ConnectionDao,
    private val wakeLockManager: WakeLockHolder,
    private val lifecycle: LifecycleCoroutineScope
) {

    /**
     * Holds the two init subscriptions; dispose clears it, which disposes them.
     */
    private val syncTasks = CompositeDisposable()

    /**
     * The last location written to each camera, keyed by camera id. It is updated only when a BLE
     * write completes, so skipped or failed syncs leave the older fix to compare against.
     */
    private val lastSyncLocations: HashMap<String, LocationData> = hashMapOf()
    /**
     * Camera entries keyed by id, handed to SyncCamerasSingle. touchPending refreshes their
     * lastSeen, and rescheduleExpiry times the next sync from the earliest one.
     */
    private val pendingSyncs = ConcurrentHashMap<String, CameraWithTimestamp>()

    /**
     * Starts true; setting false stops syncing even while geotagging stays enabled.
     */
    val syncEnabled = BehaviorSubject.createDefault<Boolean>(true)
    val syncTrigger = PublishSubject.create<Unit>()
    val syncRequests = PublishSubject.create<CameraSyncedResultWrapper>()
    var sessionState: Disposable? = null
    /**
     * The most recent sync coroutine; each new run cancels and joins it first, so two runs never
     * overlap.
     */
    private var syncJob: Job? = null
    /**
     * Only one timer is kept; scheduleSync disposes the old one before replacing it.
     */
    private var syncTimer: Disposable? = null
    /**
     * Set for every camera processed, whether its location was sent or skipped.
     */
    var lastSync: CameraSyncedResult? = null

    init {
        wakeLockManager.init("Geotagging")
        // Emits once both sources have a value. Sync is active only when both are true; otherwise
        // stop cancels the job, releases the wake lock and drops the timer.
        syncTasks.add(
            Observable.combineLatest(
                geotaggingManager.geotaggingEnabled,
                syncEnabled.distinctUntilChanged(),
                BiFunction<Boolean, Boolean, Boolean> { enabled, allowed -> enabled && allowed }
            ).subscribeBy(onNext = { active -> if (active) scheduleSync() else stop() })
        )
        // Each distinct syncState change re-arms the timer with the default delay, replacing any
        // pending one.
        syncTasks.add(
            geotaggingManager.syncState.distinctUntilChanged()
                .observeOn(ioScheduler)
                .subscribeBy(onNext = { scheduleSync() })
        )
    }

    private suspend fun syncLocations() {
        // findBestLocation below can throw IllegalStateException, which the launcher in
        // scheduleSync logs as a skipped sync.
        val cameras: List<PairedCamera> = SyncCamerasSingle(bleLib, pendingSyncs, ioScheduler)
            .map { it.toList() }
            .await()
        val newLocation = findBestLocation()
        // Cameras are handled one after another, awaiting each BLE write before the next.
        for (camera in cameras) {
            val info = camera.info
            Logger.debug("Attempt to sync location with ${info.name}(${info.model})")
            val previous = lastSyncLocations[info.id]
            val decision = syncDecision(previous, newLocation)
            // Decisions of type SyncRequired send the fix; any other decision is recorded as
            // skipped.
            if (decision is SyncRequired) {
                val cameraLocation = CameraLocation(
                    newLocation.latitude,
                    newLocation.longitude,
                    newLocation.altitude,
                    newLocation.accuracy,
                    newLocation.timeMillis
                )
                // A failed write is recorded as skipped and then swallowed, so one camera's error
                // does not abort the loop for the rest.
                CameraLocationCompletable(bleLib, camera, cameraLocation, ioScheduler)
                    .doOnComplete { finishSync(info, newLocation) }
                    .doOnError { finishSync(info, null) }
                    .onErrorComplete()
                    .await()
            } else {
                finishSync(info, null)
            }
        }
        // If no camera is pending, no timer is armed here.
        rescheduleExpiry()
    }

    /**
     * Checks run in order, and lower accuracy values mean a tighter fix. Example: previous 10 m,
     * new 30 m, previous 2 minutes old, distance 50 m gives 50 < 40 false, so DistantZone; at 35 m
     * it is OverlappingZone.
     */
    private fun syncDecision(previous: LocationData?, newLocation: LocationData) = when {
        previous == null -> {
            Logger.debug("Camera has never synced before [sync]")
            NeverSynced
        }
        newLocation.accuracy <= previous.accuracy -> {
            Logger.debug("New location has better or same precision(previous = ${previous.accuracy}, new = ${newLocation.accuracy}) [sync]")
            BetterPrecision
        }
        // The count is truncated: 5 minutes 59 seconds counts as 5, so a fix becomes outdated only
        // after 6 whole minutes.
        ChronoUnit.MINUTES.between(Instant.ofEpochMilli(previous.timeMillis), Instant.now()) > 5L -> {
            Logger.debug("Previous location is older than 5 minutes [sync]")
            PreviousOutdated
        }
        else -> {
            // distanceBetween puts the distance in metres into results[0]; the other slots receive
            // bearings.
            val results = FloatArray(3)
            Location.distanceBetween(
                newLocation.latitude, newLocation.longitude,
                previous.latitude, previous.longitude,
                results
            )
            val distance = results[0]
            // the accuracy radii of both locations overlap
            if (distance < previous.accuracy + newLocation.accuracy) {
                Logger.debug("New location has lower precision(previous = ${previous.accuracy}, new = ${newLocation.accuracy}) and overlaps with an old location zone [do not sync]")
                OverlappingZone
            } else {
                Logger.debug("New location has lower precision(previous = ${previous.accuracy}, new = ${newLocation.accuracy}) but the distance between zones is ${distance}m [sync]")
                DistantZone
            }
        }
    }

    private fun finishSync(camera: CameraInfo, location: LocationData?) {
        val now = Instant.now()
        // Pushes lastSeen forward only for cameras already pending; cameras that are absent are
        // not added.
        touchPending(SyncTimings.PENDING_EXTENSION, camera.id)
        if (location != null) {
            lastSyncLocations[camera.id] = location
        }
        val result = CameraSyncedResult(camera, now)
        lastSync = result
        syncTrigger.onNext(Unit)
        syncRequests.onNext(CameraSyncedResultWrapper(result))
        Logger.info("Location sync ${if (location == null) "skipped" else "finished successfully"}")
    }

    private fun releaseBle() {
        // Called from the finally block of every sync run, including failed and cancelled ones.
        bleLib.shutdown()
    }

    fun stop() {
        // cancel does not wait; the coroutine's finally still calls releaseBle as it unwinds.
        // syncTasks is kept, so re-enabling can schedule again.
        syncJob?.cancel()
        wakeLockManager.release()
        syncTimer?.dispose()
        syncTimer = null
    }

    /** Ends the sync for good: the service is going away. */
    fun dispose() {
        stop()
        // After this, no source can schedule another sync.
        syncTasks.clear()
    }

    private fun rescheduleExpiry() {
        val pendingCameras = pendingSyncs.values
        if (pendingCameras.isNotEmpty()) {
            val now = Instant.now()
            val skipAt = pendingCameras.minOf { c -> c.lastSeen }
            // Example: the earliest lastSeen is 20.4 s ahead, so between gives 20, plus 1 gives 21
            // s. A time already passed gives a delay at or below zero, which scheduleSync raises
            // to MIN_SYNC_DELAY.
            val syncDelay = ChronoUnit.SECONDS.between(now, skipAt) + 1
            scheduleSync(syncDelay.seconds)
        }
    }

    private fun scheduleSync(
        delay: Duration = SyncTimings.DEFAULT_SYNC_DELAY,
        minDelay: Duration = SyncTimings.MIN_SYNC_DELAY
    ) {
        // Fractions below a whole second are dropped after applying the minimum.
        val delaySeconds = delay.coerceAtLeast(minDelay).inWholeSeconds
        syncTimer?.dispose()
        syncTimer = Completable.timer(delaySeconds, TimeUnit.SECONDS, ioScheduler)
            .doOnSubscribe { Logger.debug("Next location sync in ${delaySeconds}s") }
            .subscribeOn(ioScheduler)
            .observeOn(ioScheduler)
            .subscribeBy(onComplete = {
                val previous = syncJob
                syncJob = lifecycle.launch {
                    // The previous job is captured before syncJob is replaced, so the new run
                    // waits for the old one to end.
                    previous?.cancelAndJoin()
                    try {
                        syncLocations()
                    } catch (e: IllegalStateException) {
                        // CancellationException is a subclass of IllegalStateException, so it is
                        // rethrown here to let cancellation proceed.
                        if (e is CancellationException) throw e
                        Logger.info("Location sync skipped: ${e.message}")
                    } finally {
                        releaseBle()
                    }
                }
            })
    }

    private suspend fun findBestLocation(): LocationData {
        val locations = ArrayList<LocationData>()
        // Collects up to five fixes within 12 seconds and keeps whatever arrived before the
        // timeout.
        locationRepository.provider.locationFlow
            .take(5)
            .timeout(12.seconds)
            // a timeout ends the collection; the last known location is used if nothing arrived
            .catch { }
            .collect { locations.add(it) }
        if (locations.isEmpty()) {
            val lastKnown = locationRepository.provider.lastKnownLocation()
                ?: throw IllegalStateException("Can't get current location")
            locations.add(lastKnown)
        }
        // Example: accuracies 25, 12 and 40 return the 12 m fix.
        return locations.minBy { it.accuracy }
    }

    /**
     * Sets an existing entry's lastSeen to now plus the timeout in whole seconds; unknown ids are
     * ignored.
     */
    private fun touchPending(timeout: Duration, cameraId: String) {
        val camera = pendingSyncs[cameraId]
        if (camera != null) {
            val now = Instant.now()
            pendingSyncs[cameraId] =
                CameraWithTimestamp(camera.camera, now.plusSeconds(timeout.inWholeSeconds))
        }

    }


}
