/*
 * Builds the reactive pipeline that connects to a saved camera, and logs connection failures to
 * the analytics tracker. connect() first resets two shared process trackers. It then gets the
 * camera's network info in one of two ways: built directly for model/firmware pairs with a fixed
 * address, or found through discovery events with a protocol-specific timeout. The info may be
 * delayed, is mapped into connection progress, and is watched by ConnectionProgressObserver
 * instances that start, succeed or fail the trackers through eventBus. The connectionSource passed
 * in must be a CameraConnection, because connect() casts it.
 */
package app.camera.connection3

import analytics4.AnalyticsTracker
import app.camera.connection.CameraConnection
import app.camera.connection.SavedCameraConnection
import app.camera.connection.CameraFlowMapper
import app.camera.connection.ConnectResultConsumer
import app.camera.connection.ConnectionStateSource
import app.camera.connection.DiscoveryResultMapper
import app.camera.connection.PendingActions
import app.camera.connection.UiActionConsumer
import app.camera.util.getTimeout
import app.tracking.ProcessTracker
import app.util2.ConnectionEventFactory
import camera.ConnectErrorMapper
import camera.ConnectionStep
import camera.MediaIndexingEvents
import net.grandcentrix.libleica.Protocol
import leica.NetworkCameraInfo
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class CameraConnector(
    val connectionSource: ConnectionStateSource,
    val eventBus: AnalyticsTracker,
    val config: PendingActions
) {
    /**
     * Tracks the overall connection process: ConnectionProgressObserver starts it on
     * ConnectionStarting and finishes it with a success or an error.
     */
    val dispatcher: ProcessTracker = ConnectErrorMapper.logger
    /**
     * Tracks media indexing: it is started only by a GalleryPreparing step with startsIndexing
     * set, and the observer finishes it only if it was started.
     */
    val handler: ProcessTracker = MediaIndexingEvents.mediaIndexing

    fun connect(camera: SavedCameraConnection): Id.t_2 {
        // Both trackers are reset before each attempt, so isStarted() and the start/succeed/fail
        // events logged later refer only to this connection.
        dispatcher.reset()
        handler.reset()
        // Shadows the constructor property with a cast; a connectionSource that is not a
        // CameraConnection throws ClassCastException here.
        val connectionSource: CameraConnection = connectionSource as CameraConnection
        val cameraOriginModel = camera.getMeta().cameraModel
        val cameraFirmwareVersion = camera.getMeta().firmwareVersion
        // Model and firmware version pick the path: a fixed-address camera skips discovery
        // entirely, and every other camera is found through the event stream.
        val connectSingle =
            if (connectionSource.defaultScheduler.hasFixedAddress(cameraOriginModel, cameraFirmwareVersion)) {
                // Falls back to the connection's own name when the stored metadata has no camera
                // name.
                val cameraName =
                    camera.getMeta().cameraName ?: camera.getCameraName()

                // The info is built from constants (a fixed address and port, two empty strings
                // and the IPPT protocol); only the name and model come from the saved connection.
                Ad.y_2.g(
                    NetworkCameraInfo(
                        cameraName,
                        cameraOriginModel,
                        "192.168.54.1",
                        15740,
                        "",
                        "",
                        Protocol.IPPT
                    )
                )
            } else {
                val sourceMeta = camera.getMeta()
                // Discovery events are mapped with DiscoveryResultMapper kind 0 against the saved
                // metadata, then combined with CameraFlowMapper kind 2 for this connection.
                val discoveryResult =
                    Md.p_2(
                        Md.N_2(
                            connectionSource.eventSource.events()
                                .s(DiscoveryResultMapper(sourceMeta, 0)),
                            CameraFlowMapper(
                                2,
                                connectionSource,
                                sourceMeta
                            ),
                            1
                        ),
                        1
                    )
                // The timeout depends on the saved protocol and is read as seconds, then passed
                // with the connection's scheduler; for example, a value of 30 becomes a 30-second
                // duration.
                val originalTimeout =
                    getTimeout(sourceMeta.protocol)

                // The result is chained through DiscoveryResultMapper kind 1,
                // ConnectResultConsumer kinds 1 and 2, and UiActionConsumer kind 0, each bound to
                // the same metadata or connection.
                Nd.f_2(
                    Nd.f_2(
                        Nd.f_2(
                            Nd.h_2(
                                discoveryResult.q(
                                    originalTimeout.toDuration(DurationUnit.SECONDS),
                                    connectionSource.scheduler,
                                    null
                                ),
                                DiscoveryResultMapper(sourceMeta, 1),
                                2
                            ),
                            ConnectResultConsumer(
                                connectionSource,
                                1
                            ),
                            1
                        ),
                        UiActionConsumer(0, sourceMeta),
                        2
                    ),
                    ConnectResultConsumer(
                        connectionSource,
                        2
                    ),
                    0
                )
            }
        // Progress is observed by ConnectionProgressObserver kind 0, which drives the trackers,
        // and is then converted by progressMapper into ConnectionProcessState values.
        val connectionState =
            Jd.B_2(
                Jd.v_2(
                    Jd.B_2(
                        Jd.I0_2(
                            4,
                            Nd.h_2(connectSingle, Function<NetworkCameraInfo, Single<NetworkCameraInfo>> { info ->
                                if (cameraOriginModel.ordinal in 13..17) {
                                    // For models with an ordinal in 13..17 inclusive, the info is
                                    // emitted only after a 1000 ms timer on the computation
                                    // scheduler; ordinal 15 waits, while 12 or 18 take the
                                    // immediate branch below.
                                    Single.timer(1000L, TimeUnit.MILLISECONDS, Schedulers.computation()).map { info }
                                } else {
                                    Single.just(info)
                                }
                            }, 0),
                            CameraFlowMapper(
                                1,
                                connectionSource,
                                camera
                            )
                        ),
                        Fd.g_2.d,
                        ConnectResultConsumer(
                            connectionSource,
                            0
                        ),
                        Fd.g_2.c,
                        Fd.g_2.c
                    ),
                    Fd.g_2.a,
                    Fd.g_2.h,
                    0
                ),
                ConnectionProgressObserver(
                    this,
                    camera,
                    0
                ),
                Fd.g_2.d,
                Fd.g_2.c,
                Fd.g_2.c
            ).p(ConnectionStateMapper.progressMapper)
        // The returned value attaches ConnectionProgressObserver kind 1, which reports any error
        // to the trackers, plus CameraFlowMapper kind 7 bound to this connector.
        return Id.t_2(
            7,
            Jd.j0_2(
                Jd.B_2(
                    connectionState,
                    Fd.g_2.d,
                    ConnectionProgressObserver(
                        this,
                        camera,
                        1
                    ),
                    Fd.g_2.c,
                    Fd.g_2.c
                ),
                CameraFlowMapper(
                    7,
                    this,
                    camera
                ),
                1
            )
        )
    }

    /**
     * Logs a connection-failed analytics event for the given step; nothing is logged when the
     * factory returns null for this error.
     */
    fun reportError(cameraConnection: SavedCameraConnection, step: ConnectionStep, error: Throwable) {
        ConnectionEventFactory.connectionFailed(cameraConnection, step, error)?.also {
            eventBus.logEvent(it)
        }
    }

}
