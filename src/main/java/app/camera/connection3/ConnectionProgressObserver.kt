/*
 * Reacts to connection progress and errors by updating analytics trackers and, once the SDK
 * connects, setting up the CameraConnection. ConnectionStarting and GalleryPreparing start
 * trackers. SdkConnected stores the service, publishes the connected state, saves refreshed camera
 * metadata, syncs time, checks firmware, reads settings and finally marks the trackers succeeded.
 * Errors fail the trackers instead. The trackers belong to the owning CameraConnector, which
 * resets them before each attempt, so isStarted() reflects only the current connection.
 */
package app.camera.connection3

import analytics4.MapUserProperty
import app.ble.ConnectionConfigProvider
import app.camera.connection.CameraConnection
import app.camera.connection.SavedCameraConnection
import app.camera.connection.CameraInfoHolder
import app.camera.connection.Connected
import app.camera.connection.ConnectionErrorMapper
import app.camera.connection.ConnectionEventHandler
import app.camera.connection.ConnectionStarting
import app.camera.connection.GalleryPreparing
import app.camera.connection.ListLooksCoroutine
import app.camera.connection.LooksListCallback
import app.camera.connection.SdkConnected
import app.camera.connection.SettingsReadCallback
import app.camera.dispatch.CallbackDispatcher
import app.camera.dispatch.CameraActionHandler
import app.camera.status.ConnectedState
import app.camera.util.hasSpecialCapability
import app.camera.util.isSelectable
import app.camera.util.requestSettings
import app.camera.util.toModelFromCode
import app.download.media.MediaDownloadManager
import app.firmware2.FirmwareSearchPresenter
import app.media2.UniqueIdManager
import app.media3.MediaObjectRepository
import app.sso.SsoGate
import app.util2.CameraInfoMapper
import app.util2.CameraLogging
import app.util2.ConnectionEventFactory
import app.wifi2.ConnectionState
import app.wifi2.WifiNetworkManager
import camera.ConnectErrorMapper
import net.grandcentrix.libleica.Feature
import net.grandcentrix.libleica.Priority
import resources.DateTimeProvider
import resources.RxSubscriptions
import java.util.Date
import java.util.concurrent.TimeUnit

// Kind 0 observes the connection progress, any other kind reports connection errors.
class ConnectionProgressObserver(
    val owner: CameraConnector,
    val camera: SavedCameraConnection,
    val kind: Int
) : Dd.e_2<Any> {

    override fun accept(value: Any) {
        when (kind) {
            0 -> {
                // Values for kind 0 must be CameraInfoHolder instances; anything else throws
                // ClassCastException.
                val info = value as CameraInfoHolder
                // ConnectionStarting is matched with == rather than a type check, and it opens the
                // overall connection tracker with no properties.
                if (info == ConnectionStarting) {
                    owner.eventBus.logEvent(owner.dispatcher.start(emptyMap()))
                } else if (info is GalleryPreparing) {
                    // Progress steps that do not start indexing are ignored here; only one with
                    // startsIndexing set starts the indexing tracker.
                    if (info.startsIndexing) {
                        owner.eventBus.logEvent(owner.handler.start(emptyMap()))
                    }
                } else if (info is SdkConnected) {
                    // Same cast as in connect(), so the owner's connectionSource must be a
                    // CameraConnection here as well.
                    val connection: CameraConnection = owner.connectionSource as CameraConnection
                    val cameraInfo = info.cameraInfo
                    val service = info.connectionService
                    val cameraConnection: SavedCameraConnection = info.connection
                    vh.d_2.a.m(
                        "connected to camera " + cameraConnection.getCameraName() + ", initializing event observers"
                    )
                    // The service is stored before the later steps use the connection, and the
                    // event subscription handle is kept on the connection, with events handled by
                    // ConnectionEventHandler kind 1.
                    connection.connectionService = service
                    connection.connectionHandle =
                        service.observeEvents().w(ConnectionEventHandler(connection, cameraConnection, cameraInfo, 1), Fd.g_2.e, Fd.g_2.c)
                    // Announces Connected with a media repository built from the connection's
                    // providers; those providers must hold a UniqueIdManager and a
                    // MediaDownloadManager, or the casts throw.
                    connection.connectionStates.f(
                        Connected(
                            MediaObjectRepository(
                                connection,
                                (connection.sdkProvider.getValue() as UniqueIdManager),
                                (connection.connectionStateProvider.getValue() as MediaDownloadManager),
                                connection.cameraSettings
                            )
                        )
                    )
                    // The flags switch to connected and not connecting, and the last connection
                    // stops being pending, before the state is published to the flow holder and
                    // the state store.
                    connection.connected = true
                    connection.connecting = false
                    connection.lastConnection.pending = false
                    connection.stateFlowHolder.f(ConnectedState(cameraInfo))
                    connection.stateStore.a(ConnectedState(cameraInfo))
                    // The SDK file cache is purged only when the remote config flag
                    // clear_cache_on_connect_enabled is on.
                    if ((connection.mediaProvider.getValue() as SsoGate).remoteConfig.isEnabled("clear_cache_on_connect_enabled")) {
                        vh.d_2.a.m("Purging SDK cache")
                        service.getFileService().purge()
                    }
                    vh.d_2.a.g("established connection to $cameraInfo")
                    // The connected event is built from the live camera details and is logged only
                    // when the factory returns one.
                    val event = ConnectionEventFactory.cameraConnected(CameraLogging.cameraInfoOf(service.getInfoService().getCameraDetails()), cameraConnection)
                    if (event != null) {
                        connection.eventHolder.logEvent(event)
                    }
                    // Lightweight connections get no retry job. For all others, connection states
                    // mapped by ConnectionErrorMapper.stateMapper are watched with a 10-second
                    // setting on the connection's scheduler, and the outcomes go to
                    // CallbackDispatcher kind 3 or CameraActionHandler kind 4.
                    if (!cameraConnection.getMeta().isLightweightConnection) {
                        connection.retryJob = Jd.H_2(
                            Jd.I0_2(4, Jd.H_2(connection.observeConnectionStates(), 0), ConnectionErrorMapper.stateMapper)
                                .e(10L, TimeUnit.SECONDS, connection.scheduler),
                            0
                        ).l(U6.j3_2.a(CallbackDispatcher(3, connection, cameraInfo)), U6.j3_2.c(CameraActionHandler(4)))
                    }
                    // When the wifi manager's state is an app.wifi2.ConnectionState, only a
                    // warning is logged, and the metadata save, firmware check and settings read
                    // are all skipped.
                    val isNotConnected = (connection.cameraRegistry as WifiNetworkManager).state is ConnectionState
                    // The same completion handler is shared by the firmware check and the
                    // onConnected call below.
                    val provider: ConnectionConfigProvider = RxSubscriptions.completionHandler
                    if (isNotConnected) {
                        vh.d_2.a.o("Can't save connection because camera is not connected")
                    } else {
                        val firmwareVersion =
                            service.getInfoService().getCameraDetails().getFirmwareVersion()
                        val serialNumber =
                            service.getInfoService().getCameraDetails().getSerialNumber()
                        // A stored syncDateTime wins even when it is false; isSelectable on the
                        // model is consulted only when the stored value is null. For example, a
                        // stored false with a selectable model gives false.
                        val supportsManualSync =
                            cameraConnection.getMeta().syncDateTime ?: isSelectable(cameraInfo.toModelFromCode())
                        // The SSID is recorded only when the wifi state is
                        // app.wifi2.ConnectedState; otherwise it is null.
                        val networkSsid =
                            ((connection.cameraRegistry as WifiNetworkManager).state as? app.wifi2.ConnectedState)?.ssid
                        // The refreshed metadata takes name, model and protocol from the live
                        // camera info and stamps lastConnected with the current time.
                        val meta =
                            cameraConnection.getMeta().copy(
                                cameraName = cameraInfo.name,
                                cameraModel = cameraInfo.model,
                                lastConnected = Date(),
                                firmwareVersion = firmwareVersion,
                                protocol = cameraInfo.protocol,
                                serialNumber = serialNumber,
                                syncDateTime = supportsManualSync,
                                ssid = networkSsid,
                            )
                        // With LEICA_LOOKS support, the save happens through LooksListCallback
                        // once listing the looks succeeds or fails; otherwise the connection is
                        // saved directly.
                        if (service.getInfoService().isFeatureSupported(Feature.LEICA_LOOKS)) {
                            connection.mediaJob =
                                U6.e4_2.a(Yf.d_2.f, ListLooksCoroutine(service)).l(
                                    U6.j3_2.a(LooksListCallback(cameraConnection, cameraInfo, meta, connection)),
                                    U6.j3_2.c(LooksListCallback(cameraInfo, cameraConnection, meta, connection))
                                )
                        } else {
                            CameraConnection.saveConnection(cameraConnection, cameraInfo, meta, connection)
                        }
                        // Date and time are sent only when manual sync is on and the model also
                        // has the special capability; the call is subscribed through the logging
                        // helper on the connection's scheduler.
                        if (supportsManualSync && cameraInfo.toModelFromCode()
                                .hasSpecialCapability()
                        ) {
                            vh.d_2.a.m("sync date/time with camera")
                            RxSubscriptions.subscribeLogged(
                                connection.connectionProcess.setDateTime((connection.cameraRepository as DateTimeProvider).currentDateTime())
                                    .m(connection.scheduler)
                            )
                        }
                        // The firmware update check is keyed by the camera name and the firmware
                        // version read above.
                        val id = cameraConnection.getCameraName()
                        U6.j3_2.e(
                            (connection.dbProvider as FirmwareSearchPresenter).checkForFirmwareUpdate(id, firmwareVersion),
                            RxSubscriptions.errorHandler(),
                            provider
                        )
                        // Sets the connected-camera user property from the firmware properties of
                        // the refreshed metadata.
                        connection.eventHolder.setUserProperty(MapUserProperty("connected-camera", CameraInfoMapper.firmwareProperties(meta)))
                        // Settings are requested at low priority, and the subscription is kept as
                        // pendingJob, with SettingsReadCallback kinds 1 and 0 as the two outcomes.
                        connection.pendingJob =
                            connection.connectionProcess.requestSettings(priority = Priority.LOW).o(connection.scheduler).l(
                                U6.j3_2.a(
                                    SettingsReadCallback(
                                        connection,
                                        1
                                    )
                                ), U6.j3_2.c(SettingsReadCallback(connection, 0)))
                    }
                    // Runs whether or not the connection was saved, and hands the control service
                    // to the state holder.
                    U6.j3_2.e(
                        connection.stateHolder.onConnected(service.getControlService(), cameraConnection),
                        RxSubscriptions.errorHandler(),
                        provider
                    )
                    // The indexing tracker is completed only if a GalleryPreparing step started it
                    // during this attempt.
                    if (owner.handler.isStarted()) {
                        owner.eventBus.logEvent(owner.handler.succeed(CameraInfoMapper.connectionProperties(camera)))
                    }
                    // The overall tracker always succeeds here, tagged with the connection type
                    // name.
                    owner.eventBus.logEvent(
                        owner.dispatcher.succeed(
                            mapOf(
                                "connectionType" to camera.getConnectionName()
                            )
                        )
                    )
                } else {
                    // Any other CameraInfoHolder subtype is rejected with
                    // NoWhenBranchMatchedException.
                    throw NoWhenBranchMatchedException()
                }
            }
            else -> {
                // Non-zero kinds must receive a Throwable. The same kind of error event is built
                // for both trackers, but the indexing tracker is failed only when it was started.
                val throwable = value as Throwable
                if (owner.handler.isStarted()) {
                    owner.eventBus.logEvent(
                        owner.handler.failWithError(
                            throwable,
                            ConnectErrorMapper.buildErrorEvent(throwable, camera)
                        )
                    )
                }
                owner.eventBus.logEvent(
                    owner.dispatcher.failWithError(
                        throwable,
                        ConnectErrorMapper.buildErrorEvent(throwable, camera)
                    )
                )
            }
        }
    }
}
