/*
 * Each subscription builds a fresh Completable around the BLE write, runs it on the given
 * scheduler and hands the subscriber straight to it, so the write's completion or error reaches
 * that subscriber.
 */
package geotagging

import bleclient.BleClientImpl
import camera.CameraLocation
import camera.PairedCamera
import io.reactivex.Completable
import io.reactivex.CompletableObserver
import io.reactivex.Scheduler

/** Writes one location to a paired camera's location characteristic, on the given scheduler. */
class CameraLocationCompletable(
    private val bleLib: BleClientImpl,
    private val camera: PairedCamera,
    private val location: CameraLocation,
    private val scheduler: Scheduler
) : Completable() {
    override fun subscribeActual(observer: CompletableObserver) {
        // With tryOnError, an error that arrives after the emitter is disposed is dropped instead
        // of going to the global error handler.
        create { emitter ->
            val write = bleLib.writeCharacteristic(
                camera.info.id, CameraLocation.LOCATION_CHARACTERISTIC, location.toBytes()
            ).subscribe({ emitter.onComplete() }, { emitter.tryOnError(it) })
            // Disposing the subscription cancels the pending write.
            emitter.setCancellable { write.dispose() }
        }.subscribeOn(scheduler).subscribe(observer)
    }
}
