package app.pipeline

import app.camera.state.BluetoothCamera
import app.camera.state.CameraBrand
import app.util2.LogHelper
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Supplier
import io.reactivex.rxjava3.kotlin.subscribeBy

class ConnectSupplier2(
    val camera: BluetoothCamera,
    val connector: ProprietaryConnector,
    val cameraName: String,
    val pairingKey: String,
    val wakeOnLan: Boolean,
    val keepAlive: Boolean
) : Supplier<Any> {
    override fun get(): Any {
        val camera = camera

        // A wrong brand comes back as an error Observable rather than a throw, so the failure
        // reaches the subscriber.
        if (camera.model.brand != CameraBrand.PROPRIETARY) {
            return Observable.error<Any>(IllegalArgumentException("Camera $camera is not supported by this connector"))
        }

        connector.setPairing(false)

        // Leaving pairing mode and replacing the session come first, because the connect chain's
        // error handler reports to connector.session.
        connector.session = ae.d_2()

        LogHelper.log(
            logger = connector.logger,
            category = "ProprietaryConnector",
            msg = "Initiate camera connection"
        )

        val gattConnect = connector.gatt
            .connect(camera.macAddress, false)
            .D(29L, Zd.e_2.b)

        val gattObservable = Md.p_2(Md.N_2(gattConnect, ErrorFlatMapper.CONNECT, 4), 1)

        // inspect the advertised camera state before a session is created
        val withCheckState = Ld.k(
            gattObservable,
            CheckStateConnector(camera, connector, cameraName, pairingKey, wakeOnLan),
            0
        )

        // The connect chain is its own subscription held by compositeDisposable; the caller only
        // observes the session stream.
        val subscription = Md.N_2(withCheckState, ConnectorStep(connector, 0), 2).subscribeBy(
            onError = ConnectErrorHandler(connector, camera, 0),
            onNext = ConnectErrorHandler(connector, camera, 1)
        )

        connector.compositeDisposable.add(subscription)

        val connectorSession = Md.B_2(
            connector.session,
            SessionStateHandler(keepAlive, connector, 0),
            Fd.g_2.d,
            Fd.g_2.c
        )

        return Md.e_2(connectorSession, ToggleRunnable(connector, 0), 2)
    }
}
