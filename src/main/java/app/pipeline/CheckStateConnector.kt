package app.pipeline

import app.actions.CameraAction
import app.actions.StepFunction
import app.actions.WakeupConsumer
import app.camera.settings2.sendWakeup
import app.camera.state.BluetoothCamera
import app.camera.state.CameraBrand
import app.camera.state.CameraStatus
import app.camera.state.StateSearching
import app.prileza.CameraDependencies
import app.connection.ErrorType
import app.util2.LogHelper
import com.evrerex.bluetooth.ble.CameraWakeupNotAllowedException
import com.evrerex.bluetooth.ble.DeviceInWrongModeException
import com.evrerex.bluetooth.ble.UnsupportedOperation
import com.evrerex.bluetooth.ble.domain.AdvertisementData
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function

/**
 * Maps the advertised camera state to the next step: connect directly, fail with wrong mode, or
 * wake the camera first.
 */
class CheckStateConnector(
    val camera: BluetoothCamera,
    val connector: ProprietaryConnector,
    val deviceAddress: String,
    val pairingKey: String,
    val wakeOnLan: Boolean
) : Function<Any, Any> {
    override fun apply(o: Any): Any {
        val advertisementData = o as AdvertisementData
        val conn = connector
        val model = advertisementData.cameraState
        LogHelper.log(
            logger = conn.logger,
            category = "ProprietaryConnector",
            msg = "checkStateAndConnect -> ($model)"
        )
        val pairingKey = pairingKey
        val advAddress = advertisementData.macAddress
        val deviceAddress = deviceAddress

        // Branches on the state's ordinal, so reordering that enum changes behaviour; an unlisted
        // ordinal throws NoWhenBranchMatchedException.
        return when (model.ordinal) {
            0, 2 -> {
                // Both addresses and the pairing key go into the request.
                conn.createSimpleRequest(advAddress, deviceAddress, pairingKey)
            }
            1, 3, 8 -> {
                // The error names the states this step accepts alongside the state actually seen.
                val expected = setOf(
                    CameraStatus.Starting,
                    CameraStatus.Connectable,
                    CameraStatus.SleepingPowerOff,
                    CameraStatus.SleepingPowerOffFast,
                    CameraStatus.SleepingPowerOn,
                    CameraStatus.SleepingPowerOnFast
                )
                throw DeviceInWrongModeException(expected, model)
            }
            4, 5, 6, 7 -> {
                // Without wakeOnLan these states end as a CameraWakeupNotAllowedException error
                // Observable, not a throw.
                if (wakeOnLan) {
                    conn.session.f(StateSearching)
                    val dependencies = conn.cameraValue as CameraDependencies

                    val advModel = advertisementData.cameraModel

                    // Models of the excluded brand get UnsupportedOperation instead of a wakeup
                    // attempt.
                    val wakeObservable = if (advModel.brand == CameraBrand.LEICA) {
                        Observable.error<Any>(UnsupportedOperation(advModel, "RemoteWakeup"))
                    } else {
                        val wakeup = Md.C_2(
                            dependencies.cameraClient.sendWakeup(advAddress),
                            WakeupConsumer(12, dependencies),
                            Fd.g_2.c
                        )
                        val mapped = Md.N_2(wakeup, Fd.f_2(Unit), 5)
                            .B(CameraAction(9, dependencies, advertisementData))
                            .m(ErrorType.WAKEUP)
                        Md.o_2(mapped.D(60L, Zd.e_2.b), 6)
                            .s(StepFunction(21, dependencies))
                    }

                    // After the wakeup path, PairSupplierStep kind 1 continues with the same
                    // address and pairing key.
                    wakeObservable.n(PairSupplierStep(conn, deviceAddress, pairingKey, 1), Int.MAX_VALUE)
                } else {
                    Observable.error<Any>(CameraWakeupNotAllowedException("Connection to ${camera.name} aborted: Camera is sleeping and not permitted to wake up"))
                }
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }
}
