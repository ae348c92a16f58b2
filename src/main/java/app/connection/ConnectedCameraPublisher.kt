/*
 * Reports a saved camera connection to analytics. publishConnectedCamera sets the connected-camera
 * user property from the connection's meta before it logs the connection event, so the event
 * follows the updated property.
 */
package app.connection

import analytics4.AnalyticsManager
import analytics4.AnalyticsTracker
import analytics4.MapUserProperty
import app.camera.connection.SavedCameraConnection
import app.camera.connection.ConnectionManager
import app.camera.connection.ConnectionRepository
import app.camera.connection.SdkState
import app.geotagging.GeotaggingManager
import app.util2.CameraEventMapper
import app.util2.CameraInfoMapper
import app.wifi2.WifiNetworkService
import java.util.concurrent.atomic.AtomicReference

class ConnectedCameraPublisher(
    private val cameraRepository: ConnectionRepository,
    val connectionState: ConnectionState,
    private val connectionHandler: ConnectionManager,
    private val connectionTimer: GeotaggingManager,
    private val eventBus: WifiNetworkService,
    private val sdkStateProvider: SdkState,
    private val eventSink: AnalyticsTracker,
) {

    private val scheduler = SdkState

    var connectedCameraState: AtomicReference<*>? = null

    fun publishConnectedCamera(
        connection: SavedCameraConnection,
        connected: Boolean,
    ) {
        // The cast throws ClassCastException unless eventSink is an AnalyticsManager, and then
        // nothing is sent.
        val analytics = eventSink as AnalyticsManager
        analytics.setUserProperty(
            MapUserProperty("connected-camera", CameraInfoMapper.firmwareProperties(connection.meta)),
        )
        // The second argument passed to connectionEvent is the opposite of connected: true when
        // connected is false, and false when it is true.
        analytics.logEvent(
            if (connected) {
                CameraEventMapper.connectionEvent(connection, false)
            } else {
                CameraEventMapper.connectionEvent(connection, true)
            },
        )
    }
}
