/*
 * Turns the first advertisement that ConnectSupplier receives into the next step of a connect
 * attempt, chosen by the ordinal of the advertised camera state. The Observable returned here is
 * flatMapped on into CameraSessionMapper kind 0. Thrown exceptions and error Observables both
 * reach ConnectErrorHandler kind 0, because RxJava's flatMap turns an exception thrown by its
 * mapper into an error of the stream.
 */
package app.pipeline

import app.camera.state.BluetoothCamera
import app.camera.state.CameraBrand
import app.camera.state.CameraStatus
import app.camera.state.StateSearching
import app.prileza.CameraDependencies
import app.util2.LogHelper
import com.evrerex.bluetooth.ble.CameraWakeupNotAllowedException
import com.evrerex.bluetooth.ble.DeviceInWrongModeException
import com.evrerex.bluetooth.ble.UnsupportedOperation
import com.evrerex.bluetooth.ble.domain.AdvertisementData
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * deviceAddress holds whatever the caller passes; ConnectSupplier passes its cameraName here.
 */
class CheckStateConnector(
    val camera: BluetoothCamera,
    val connector: ProprietaryConnector,
    val deviceAddress: String,
    val pairingKey: String,
    val wakeOnLan: Boolean
) : Function<Any, Observable<Any>> {
    @Suppress("UNCHECKED_CAST")
    override fun apply(value: Any): Observable<Any> {
        val advertisementData = value as AdvertisementData
        val conn = connector
        val model = advertisementData.cameraState
        LogHelper.log(
            logger = conn.logger,
            tag = "ProprietaryConnector",
            message = "checkStateAndConnect -> ($model)"
        )
        val pairingKey = pairingKey
        val advAddress = advertisementData.macAddress
        val deviceAddress = deviceAddress

        // The branches go by ordinal, so reordering the camera state enum changes which branch a
        // state takes. Any ordinal above 8 ends in NoWhenBranchMatchedException.
        return when (model.ordinal) {
            0, 2 -> {
                ProprietaryConnector.buildDeviceQuery(conn, advAddress, deviceAddress, pairingKey) as Observable<Any>
            }
            1, 3, 8 -> {
                val expected = setOf(
                    CameraStatus.Starting,
                    CameraStatus.Connectable,
                    CameraStatus.SleepingPowerOff,
                    CameraStatus.SleepingPowerOffFast,
                    CameraStatus.SleepingPowerOn,
                    CameraStatus.SleepingPowerOnFast
                )
                // The exception carries the set of states this connector expects, together with
                // the state that was actually advertised.
                throw DeviceInWrongModeException(expected, model)
            }
            4, 5, 6, 7 -> {
                // States 4 to 7 are the sleeping ones; without wakeOnLan the attempt fails with
                // CameraWakeupNotAllowedException instead of waiting.
                if (wakeOnLan) {
                    // The connect stream is told that the camera is being searched for before the
                    // wake-up wait begins.
                    conn.disconnectSubject.onNext(StateSearching)
                    val dependencies = conn.cameraValue as CameraDependencies

                    val advModel = advertisementData.cameraModel

                    // For a LEICA camera, remote wake-up fails at once with UnsupportedOperation,
                    // and nothing is awaited.
                    val wakeObservable = if (advModel.brand == CameraBrand.LEICA) {
                        Observable.error<Any>(UnsupportedOperation(advModel, "RemoteWakeup"))
                    } else {
                        // The wakeup's own steps (sendWakeup, WakeupConsumer, CameraAction and
                        // StepFunction) are not in the sources: the camera is awaited for 60
                        // seconds until it advertises again.
                        dependencies.observer.observe(advertisementData.uuid, true)
                            .take(1)
                            .timeout(60L, TimeUnit.SECONDS, Schedulers.computation())
                            .map<Any> { it }
                    }

                    // Once the camera advertises again, PairSupplierStep kind 1 continues with the
                    // same deviceAddress and pairingKey. Int.MAX_VALUE sets no concurrency limit,
                    // but take(1) lets only one item through anyway.
                    @Suppress("UNCHECKED_CAST")
                    wakeObservable.flatMap({ PairSupplierStep(conn, deviceAddress, pairingKey, 1).apply(it) as Observable<Any> }, Int.MAX_VALUE)
                } else {
                    Observable.error<Any>(CameraWakeupNotAllowedException("Connection to ${camera.name} aborted: Camera is sleeping and not permitted to wake up"))
                }
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }
}
