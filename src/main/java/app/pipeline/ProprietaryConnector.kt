package app.pipeline

import app.ble.camera.QualaraDeviceCommands
import app.ble.camera.CameraBleClient
import app.camera.state.BluetoothCamera
import app.camera.state.ConnectionState
import app.camera.state.SelectionType
import app.camera.sync.NetworkFetchParams
import app.prileza.AdvertisementObserver
import app.bluetooth3.ServiceLocator
import app.log.Logger
import app.log.log
import app.rx.SubjectAction
import app.util2.connect
import app.wifi.WifiServices
import app.wifi2.WifiNetworkManager
import app.wifi2.WifiNetworkService
import io.reactivex.rxjava3.disposables.CompositeDisposable

class ProprietaryConnector(
    val repository: CameraBleClient,
    val transport: WifiNetworkService,
    val settings: NetworkFetchParams,
    val wifiTools: WifiServices,
    val deviceStore: AdvertisementObserver,
) : RequestFactory {
    var cachedValue: Int? = null
    val logger: Logger by lazy { ServiceLocator.defaultProvider }
    /**
     * Created on first access, so the session is not built until a request needs it.
     */
    val session: QualaraDeviceCommands by lazy(LazyProvider(this, 0))
    val scheduler by lazy(LazyProvider(this, 1))
    /**
     * Both subjects are var and can be replaced; stopAll completes only those whose I() check is
     * false.
     */
    var connectSubject = ae.d_2<ConnectionState>()
    var disconnectSubject = ae.d_2<ConnectionState>()
    /**
     * Once disposed, a CompositeDisposable disposes anything added later at once, so chains added
     * after stopAll never run.
     */
    val compositeDisposable = CompositeDisposable()

    companion object {
        // Connects to the camera, then writes the app id and the friendly name in turn.
        fun buildDeviceQuery(connector: ProprietaryConnector, address: String, appId: String?, friendlyName: String?) =
            Md.N_2(
                Md.N_2(
                    Md.N_2(
                        connector.session.connect(address, false),
                        CameraRequestMapper(connector, appId, 0),
                        2,
                    ),
                    CameraRequestMapper(connector, friendlyName, 1),
                    2,
                ),
                CameraSessionMapper(connector, 1),
                2,
            )
    }

    override fun createRequest(camera: BluetoothCamera?, appUuid: String, friendlyName: String?, favorite: Boolean, mode: Boolean): Id.t_2 {
        // The full and simple request builders differ only in the supplier they hand over.
        return Id.t_2(3, ConnectSupplier2(camera, this, appUuid, friendlyName, favorite, mode))
    }

    override fun createSimpleRequest(camera: BluetoothCamera, appId: String?, friendlyName: String?, favorite: Boolean): Id.t_2 {
        return Id.t_2(3, PairSupplier(camera, this, appId, friendlyName, favorite))
    }

    fun disposeAll() {
        logger.log("ProprietaryConnector", "disposeAll. Dispose all disposables.")
        compositeDisposable.dispose()
    }

    fun observeUpdate(state: SelectionType): Ad.a_2 {
        // An update action is built only while the disconnect subject's I() check is false;
        // otherwise a fixed value is returned.
        if (!disconnectSubject.I()) {
            return Id.c_2(3, SubjectAction(2, this, state))
        }
        return Id.g_2.f
    }

    fun stopAll(disconnectWifi: Boolean) {
        logger.log(
            "ProprietaryConnector",
            "stopAll. Clear all existing connections. DisconnectWifi = $disconnectWifi"
        )
        // Subscriptions are disposed before the subjects are completed.
        disposeAll()
        logger.log(
            "ProprietaryConnector",
            "completeAll. complete all subjects if possible."
        )
        if (!connectSubject.I()) {
            connectSubject.b()
        }
        if (!disconnectSubject.I()) {
            disconnectSubject.b()
        }
        // Wi-Fi stays connected unless asked to disconnect, and disconnecting requires transport
        // to be a WifiNetworkManager.
        if (disconnectWifi) {
            (transport as WifiNetworkManager).disconnect()
        }
    }
}
