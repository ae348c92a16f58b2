/*
 * Starts a non-pairing connection each time get is called and hands back the stream on which its
 * states and failures arrive. It waits for the camera's first advertisement and lets
 * CheckStateConnector decide from its state how to proceed. It then opens a session through
 * CameraSessionMapper kind 0 and routes the outcome to ConnectErrorHandler, which writes into
 * connector.disconnectSubject. The returned stream is that subject, with SessionStateHandler
 * seeing each state and ToggleRunnable kind 0 running when it ends.
 */
package app.pipeline

import app.camera.state.BluetoothCamera
import app.camera.state.CameraBrand
import app.util2.LogHelper
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Supplier
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit

class ConnectSupplier(
    val camera: BluetoothCamera,
    val connector: ProprietaryConnector,
    val cameraName: String,
    val pairingKey: String,
    val wakeOnLan: Boolean,
    val keepAlive: Boolean
) : Supplier<ObservableSource<out Any>> {
    override fun get(): ObservableSource<out Any> {
        val camera = camera

        // A wrong brand is returned as an error Observable before any connector state is touched,
        // so the subscriber gets onError.
        if (camera.model.brand != CameraBrand.PROPRIETARY) {
            return Observable.error<Any>(IllegalArgumentException("Camera $camera is not supported by this connector"))
        }

        connector.pairing = false

        // Leaving pairing mode and replacing the connect stream come first, because the connect
        // chain's error handler reports to connector.disconnectSubject.
        connector.disconnectSubject = PublishSubject.create()

        LogHelper.log(
            logger = connector.logger,
            tag = "ProprietaryConnector",
            message = "Initiate camera connection"
        )

        // The camera's advertisement, waited for 29 seconds.
        val advertisement = connector.deviceStore
            .observe(camera.uuid, false)
            .timeout(29L, TimeUnit.SECONDS, Schedulers.computation())

        // Only the first advertisement is used. A timeout error after 29 seconds first passes
        // through ErrorFlatMapper.CONNECT.
        val firstAdvertisement = advertisement.onErrorResumeNext(ErrorFlatMapper.CONNECT).take(1)

        // inspect the advertised camera state before a session is created
        val checkState = CheckStateConnector(camera, connector, cameraName, pairingKey, wakeOnLan)
        val withCheckState = firstAdvertisement.flatMap(checkState)

        // The chain is subscribed here, during get, and not when the caller subscribes. Because
        // disconnectSubject is a PublishSubject that replays nothing, the caller sees only what is
        // emitted after it subscribes.
        @Suppress("UNCHECKED_CAST")
        val subscription = withCheckState.flatMapSingle { CameraSessionMapper(connector, 0).apply(it) as Single<Any> }.subscribeBy(
            onError = ConnectErrorHandler(connector, camera, 0),
            onNext = ConnectErrorHandler(connector, camera, 1)
        )

        connector.compositeDisposable.add(subscription)

        val connectorSession = connector.disconnectSubject.doOnNext(SessionStateHandler(keepAlive, connector, 0))

        return connectorSession.doFinally(ToggleRunnable(connector, 0))
    }
}
