package app.pipeline

import android.util.Log
import app.ble.camera.CameraBleClient
import app.ble.camera.WifiController
import app.bluetooth3.ServiceLocator
import app.camera.state.BluetoothCamera
import app.camera.state.ConnectionState
import app.camera.state.StateBluetoothConnected
import app.camera.state.StateSearching
import app.log.Logger
import app.log.log
import app.prileza.AdvertisementObserver
import app.wifi2.WifiNetworkService
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.Subject
import java.util.concurrent.TimeUnit

/**
 * The Bluetooth side of connecting a camera that the camera SDK drives (CameraBrand.LEICA): waits
 * for the camera's advertisement, connects to it over GATT and reports the steps on
 * [connectionResult].
 */
class NativeConnector(
    val stateRepository: WifiNetworkService,
    val advertisementObserver: AdvertisementObserver,
    val wifiController: WifiController,
) : RequestFactory {
    val bleClient: CameraBleClient get() = wifiController.device
    val disposables = CompositeDisposable()
    var connectionResult: Subject<ConnectionState> = PublishSubject.create()
    var isConnecting = false
        private set

    fun logger(): Logger = ServiceLocator.defaultProvider

    fun setConnecting(connecting: Boolean) {
        isConnecting = connecting
    }

    fun cleanUp() {
        disposables.clear()
        setConnecting(false)
    }

    fun onConnectError(error: Throwable) {
        logger().log(Log.ERROR, "CameraConnector", "onConnectError.", error)
        // Only a result that is still open is cleaned up, then failed: failing it lets the pairing's
        // retry start the next attempt (and its own result), which a later cleanUp would dispose.
        val result = connectionResult
        if (!result.hasComplete() && !result.hasThrowable()) {
            cleanUp()
            result.onError(error)
        }
    }

    /** Connects a saved camera once it advertises as connectable. */
    override fun createRequest(camera: BluetoothCamera, appUuid: String?, friendlyName: String?, favorite: Boolean, isFallback: Boolean): Observable<ConnectionState> =
        connect(camera, false)

    /** Connects a camera that advertises its pairing mode, to pair with it. */
    override fun createSimpleRequest(camera: BluetoothCamera, appId: String?, friendlyName: String?, favorite: Boolean): Observable<ConnectionState> =
        connect(camera, true)

    private fun connect(camera: BluetoothCamera, pairing: Boolean): Observable<ConnectionState> =
        Observable.defer {
            logger().log("CameraConnector", "Connect to ${camera.name}")
            setConnecting(true)
            connectionResult = PublishSubject.create()
            val result = connectionResult
            // The camera is connected at the address it advertises now, within 30 seconds
            // (TimeoutConstants.defaultTimeout).
            disposables.add(
                advertisementObserver.observe(camera.uuid, pairing).firstOrError()
                    .flatMapObservable<Any> { bleClient.connect(it.macAddress, false, false, true) }
                    .take(1)
                    .timeout(30, TimeUnit.SECONDS, Schedulers.computation())
                    .subscribe({
                        result.onNext(StateBluetoothConnected)
                        result.onComplete()
                        setConnecting(false)
                    }, ::onConnectError)
            )
            result.startWithItem(StateSearching)
        }
}
