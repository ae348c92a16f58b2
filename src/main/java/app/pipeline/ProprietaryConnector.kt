/*
 * Owns a camera's Bluetooth session and two state subjects, and builds the connect and pair flows
 * on top of them. Pipeline steps push progress states into connectSubject or disconnectSubject and
 * add their subscriptions to compositeDisposable. stopAll tears this down: it disposes every
 * subscription, completes both subjects and optionally drops Wi-Fi. After that, observeUpdate
 * yields empty completions.
 */
package app.pipeline

import app.ble.camera.QualaraDeviceCommands
import app.ble.camera.CameraBleClient
import app.camera.state.BluetoothCamera
import app.camera.state.ConnectionState
import app.camera.state.SelectionType
import app.location.LocationProvider
import app.prileza.AdvertisementObserver
import app.bluetooth3.ServiceLocator
import app.log.Logger
import app.log.log
import app.rx.SubjectAction
import app.util2.connect
import app.wifi.WifiServices
import app.wifi2.WifiNetworkManager
import app.wifi2.WifiNetworkService
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.Subject

class ProprietaryConnector(
    val repository: CameraBleClient,
    val transport: WifiNetworkService,
    val settings: LocationProvider,
    val wifiTools: WifiServices,
    val deviceStore: AdvertisementObserver,
) : RequestFactory {
    var cachedValue: Int? = null
    val logger: Logger by lazy { ServiceLocator.defaultProvider }
    /**
     * Created from this connector on first access, so it is not built until a flow needs the
     * session.
     */
    val session: QualaraDeviceCommands by lazy(LazyProvider(this, 0))
    val cameraValue: Any by lazy(LazyProvider(this, 1))
    var pairing = false
    /**
     * Both subjects are var and can be replaced; stopAll completes only those not yet completed.
     */
    var connectSubject: Subject<ConnectionState> = PublishSubject.create()
    var disconnectSubject: Subject<ConnectionState> = PublishSubject.create()
    /**
     * Once disposeAll disposes it, it stays disposed, so any later addTo disposes the new
     * subscription immediately; the field is a val and cannot be swapped.
     */
    val compositeDisposable = CompositeDisposable()

    /**
     * Each flatMapSingle runs for every item connect emits, so a repeated connection repeats all
     * three steps; the last step posts StateClientDataWritten and reads the initial info.
     */
    companion object {
        // Connects to the camera, then writes the app id and the friendly name in turn.
        fun buildDeviceQuery(connector: ProprietaryConnector, address: String, appId: String, friendlyName: String) =
            connector.session.connect(address, false)
                .flatMapSingle(CameraRequestMapper(connector, appId, 0))
                .flatMapSingle(CameraRequestMapper(connector, friendlyName, 1))
                .flatMapSingle { CameraSessionMapper(connector, 1).apply(it) as Single<Any> }
    }

    override fun createRequest(camera: BluetoothCamera, appUuid: String, friendlyName: String, favorite: Boolean, mode: Boolean): Observable<Any> {
        // defer builds a fresh chain for each subscriber, and nothing touches the camera until
        // subscription; createSimpleRequest works the same way.
        return Observable.defer(ConnectSupplier(camera, this, appUuid, friendlyName, favorite, mode))
    }

    override fun createSimpleRequest(camera: BluetoothCamera, appId: String, friendlyName: String, favorite: Boolean): Observable<Any> {
        return Observable.defer(PairSupplier(camera, this, appId, friendlyName, favorite))
    }

    /** Drops the Bluetooth link: every chain is disposed and both subjects completed, Wi-Fi stays. */
    fun disconnect() = stopAll(false)

    fun disposeAll() {
        logger.log("ProprietaryConnector", "disposeAll. Dispose all disposables.")
        compositeDisposable.dispose()
    }

    fun observeUpdate(state: SelectionType): Completable {
        // An update action is built only while the disconnect subject is not completed; otherwise
        // a completed Completable is returned.
        if (!disconnectSubject.hasComplete()) {
            // The check runs when the Completable is built, not when it is subscribed, so the
            // action can still run after the subject completes in between.
            return Completable.fromAction(SubjectAction(2, this, state))
        }
        return Completable.complete()
    }

    fun stopAll(disconnectWifi: Boolean) {
        logger.log(
            "ProprietaryConnector",
            "stopAll. Clear all existing connections. DisconnectWifi = $disconnectWifi"
        )
        // Disposing first stops running chains before the subjects complete, so no chain pushes a
        // state into a completed subject.
        disposeAll()
        logger.log(
            "ProprietaryConnector",
            "completeAll. complete all subjects if possible."
        )
        if (!connectSubject.hasComplete()) {
            connectSubject.onComplete()
        }
        if (!disconnectSubject.hasComplete()) {
            disconnectSubject.onComplete()
        }
        if (disconnectWifi) {
            (transport as WifiNetworkManager).disconnect()
        }
    }
}
