package app.pipeline

import app.actions.CameraAction
import app.camera.state.BluetoothCamera
import app.camera.state.CameraBrand
import app.pairing.SubscriptionHelper
import app.util2.LogHelper
import io.reactivex.rxjava3.functions.Supplier
import io.reactivex.rxjava3.kotlin.subscribeBy
import java.util.concurrent.TimeUnit

class PairSupplier(
    val camera: BluetoothCamera,
    val connector: ProprietaryConnector,
    val cameraName: String,
    val pairingKey: String,
    val keepAlive: Boolean
) : Supplier<Any> {
    override fun get(): Any {
        val connector = connector
        val camera = camera
        val cn = cameraName
        val pk = pairingKey
        val ka = keepAlive

        // Pairing mode and a fresh connectSubject must be in place first, because the returned
        // stream and the error handlers below use it.
        connector.setPairing(true)

        connector.connectSubject = ae.d_2()

        LogHelper.log(
            logger = connector.logger,
            category = "ProprietaryConnector",
            msg = "Initiate pairing"
        )

        // Unlike ConnectSupplier2, a wrong brand throws here, after pairing mode and the new
        // subject are already set.
        if (camera.model.brand != CameraBrand.PROPRIETARY) {
            throw IllegalArgumentException("Failed requirement.")
        }

        val singleGatt = connector.gatt
            .connect(camera.macAddress, true)

        val scheduler = Zd.e_2.b

        val flatMapped = singleGatt
            .D(29L, scheduler)
            .s(ErrorFlatMapper.PAIR)

        val connected = Ld.k(Md.p_2(flatMapped, 1), ConnectorStep(connector, 2), 0)
        // Each stage is chained on the previous one, so the camera name is sent before the pairing
        // key.
        val withName = Md.N_2(connected, PairingStep(connector, cn, 2), 2)
        val withKey = Md.N_2(withName, PairingStep(connector, pk, 3), 2)
        val afterStep3 = Md.N_2(withKey, ConnectorStep(connector, 3), 2)
        val afterStep4 = Md.N_2(afterStep3, ConnectorStep(connector, 4), 2)
        val withCamera = Md.N_2(afterStep4, CameraAction(28, connector, camera), 2)

        val finished = Md.N_2(withCamera, PairSupplierStep(connector, cn, pk, 0), 2)
        val timeout = finished.j(
            400L,
            TimeUnit.MILLISECONDS,
            scheduler
        )

        // Errors from any stage go to PairErrorHandler kind 2: logged, forwarded to connectSubject
        // once, then disconnect.
        val subscription = timeout.subscribeBy(
            onError = PairErrorHandler(connector, 2),
            onNext = SubscriptionHelper(2, connector, camera, ka)
        )

        connector.compositeDisposable.add(subscription)

        return Md.e_2(connector.connectSubject, ToggleRunnable(connector, 1), 2)
    }
}
