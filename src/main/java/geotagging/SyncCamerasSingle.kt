package geotagging

import app.geotagging.CameraWithTimestamp
import bleclient.BleClientImpl
import camera.CameraInfo
import camera.PairedCamera
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.SingleObserver
import java.time.Instant
import java.util.concurrent.ConcurrentHashMap

/**
 * The cameras of one sync pass: each bonded camera joins the pending ones until SyncTimings'
 * extension, and a camera whose time has run out is left out.
 */
class SyncCamerasSingle(
    private val bleLib: BleClientImpl,
    private val pending: ConcurrentHashMap<String, CameraWithTimestamp>,
    private val scheduler: Scheduler
) : Single<Collection<PairedCamera>>() {
    override fun subscribeActual(observer: SingleObserver<in Collection<PairedCamera>>) {
        fromCallable<Collection<PairedCamera>> {
            val now = Instant.now()
            val until = now.plusSeconds(SyncTimings.PENDING_EXTENSION.inWholeSeconds)
            bleLib.bondedDevices().forEach { (address, name) ->
                pending.putIfAbsent(address, CameraWithTimestamp(PairedCamera(CameraInfo(address, name.orEmpty(), "")), until))
            }
            pending.values.removeIf { it.lastSeen.isBefore(now) }
            pending.values.map { it.camera }
        }.subscribeOn(scheduler).subscribe(observer)
    }
}
