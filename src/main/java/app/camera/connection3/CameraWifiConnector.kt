/*
 * Starts a connection to a camera's Wi-Fi network and turns failures into a user-facing
 * ConnectionFailed state plus an analytics event. startConnection picks credentials by connection
 * type and hands them to the WifiNetworkService. It then wraps the resulting stream in several
 * steps that receive this connector, attaches an error handler, and maps everything to connection
 * process states. buildFailure chooses error title and message resources by exception type and
 * camera type. reportError sends an event through the AnalyticsTracker only when validationMessage
 * produces one.
 */
package app.camera.connection3

import analytics4.AnalyticsTracker
import app.camera.actions.ConnectorActions
import app.camera.connection.BluetoothConnection
import app.camera.connection.CameraConnection
import app.camera.connection.ConnectionErrorHandlers
import app.camera.connection.ConnectionHandlers
import app.camera.connection.WifiConnection
import app.camera.state.WifiCredentials
import app.camera.util.validationMessage
import app.connection2.ConnectionErrorMessage
import app.wifi2.WifiNetworkService
import camera.CameraErrorType
import com.evrerex.bluetooth.ble.WifiBandUnsupportedException
import com.evrerex.connection.ConnectionProcessState.ConnectionFailed
import com.evrerex.connection.ConnectionProcessState.StartingWifiConnection
import com.evrerex.connection.wifi.WifiConnectionError
import com.evrerex.connection.wifi.WifiIsOffException
import java.util.concurrent.TimeoutException

/**
 * connectionFactory performs the network join, and resultSender receives the events that
 * reportError produces.
 */
class CameraWifiConnector(
    val connectionFactory: WifiNetworkService,
    val resultSender: AnalyticsTracker
) {
    fun startConnection(
        cameraConnection: CameraConnection,
        wifiCredentials: WifiCredentials?
    ): Md.I_2 {
        // The when covers both shown CameraConnection subtypes. A Wi-Fi camera supplies its own
        // SSID, password and BSSID, with no security value and the service's default timeout. A
        // Bluetooth camera takes all five values, including security and scan timeout, from
        // wifiCredentials.
        val wifiConnection: Ad.y_2 = when (cameraConnection) {
            is WifiConnection -> {
                vh.d_2.a.m("CameraConnection: WifiCameraConnection start connecting to camera wifi")
                connectionFactory.connect(
                    ssid = cameraConnection.ssid,
                    password = cameraConnection.wifiPw,
                    bssid = cameraConnection.bssid,
                    security = null,
                    timeout = WifiNetworkService.timeout
                )
            }
            is BluetoothConnection -> {
                vh.d_2.a.m("CameraConnection: BleCamera start connecting to camera wifi")
                // A Bluetooth camera has no Wi-Fi details of its own. A null wifiCredentials
                // therefore throws IllegalArgumentException with this message before any
                // connection is attempted.
                requireNotNull(wifiCredentials) { "Wifi credentials not provided" }
                connectionFactory.connect(
                    ssid = wifiCredentials.ssid,
                    password = wifiCredentials.key,
                    bssid = wifiCredentials.bssid,
                    security = wifiCredentials.wifiSecurity,
                    timeout = wifiCredentials.wifiScanTimeout
                )
            }
        }
        // The stream is wrapped step by step: the mapped result, callback 0, callback 1, the
        // handler and the action step. Each step wraps the previous one, so reordering these lines
        // changes the order in which the steps see the stream.
        val mapped = wifiConnection.h(WifiConnectorMappers.CONNECTION_RESULT)
        val withFirstCallback = Nd.f_2(mapped, WifiConnectorCallbacks(cameraConnection, this, 0), 1)
        val withSecondCallback = Nd.f_2(withFirstCallback, WifiConnectorCallbacks(cameraConnection, this, 1), 2)
        val withHandler = Nd.f_2(withSecondCallback, ConnectionHandlers(8, this), 0)
        val observable = Nd.e_2(withHandler, ConnectorActions(3, this), 1).t()
        // Unlike the earlier handler, the error handler is built with cameraConnection as well as
        // this connector. StartingWifiConnection and the PROCESS_STATE mapper are applied after
        // it.
        return Md.N_2(observable, ConnectionErrorHandlers(8, this, cameraConnection), 5)
            .x(StartingWifiConnection)
            .C(WifiConnectorStateMappers.PROCESS_STATE)
    }

    /**
     * Every branch logs the error, reports it with a matching CameraErrorType and returns a
     * ConnectionFailed wrapping the matching WifiConnectionError. The checks run in order:
     * timeout, Wi-Fi off, unsupported band, then anything else. For example, a TimeoutException on
     * a BluetoothConnection gets the _m11 title and message, while on any other connection it gets
     * connection_failed_title and wifi_connection_error_message.
     */
    fun buildFailure(error: Throwable, cameraConnection: CameraConnection): ConnectionFailed {
        vh.d_2.a.e(error, "CameraConnection: Connection failed with error")
        return when {
            error is TimeoutException -> {
                reportError(cameraConnection, CameraErrorType.WifiTimeout, error)
                ConnectionFailed(
                    WifiConnectionError.WifiTimeoutException(
                        ConnectionErrorMessage(
                            title = when (cameraConnection) {
                                is BluetoothConnection -> R.string.wifi_connection_error_title_m11
                                else -> R.string.connection_failed_title
                            },
                            message = when (cameraConnection) {
                                is BluetoothConnection -> R.string.wifi_connection_error_message_m11
                                else -> R.string.wifi_connection_error_message
                            },
                            null
                        )
                    )
                )
            }
            error is WifiIsOffException -> {
                reportError(cameraConnection, CameraErrorType.WifiOff, error)
                ConnectionFailed(
                    WifiConnectionError.WifiIsOffException(
                        ConnectionErrorMessage(
                            title = R.string.wifi_off_connection_error_title,
                            message = R.string.wifi_off_connection_error_message,
                            null
                        )
                    )
                )
            }
            error is WifiBandUnsupportedException -> {
                reportError(cameraConnection, CameraErrorType.WifiBandUnsupported, error)
                ConnectionFailed(
                    WifiConnectionError.WifiBandUnsupported(
                        ConnectionErrorMessage(
                            title = R.string.wifi_connection_band_unsupported_title,
                            message = R.string.wifi_connection_band_unsupported,
                            null
                        )
                    )
                )
            }
            else -> {
                // For unrecognised errors, Bluetooth cameras get the Bluetooth error title and
                // message and every other connection gets the generic Wi-Fi failure text.
                reportError(cameraConnection, CameraErrorType.UnknownWifiError, error)
                ConnectionFailed(
                    WifiConnectionError.WifiConnectionFailed(
                        when (cameraConnection) {
                            is BluetoothConnection -> ConnectionErrorMessage(
                                title = R.string.bluetooth_connection_error_title,
                                message = R.string.bluetooth_connection_error_message,
                                null
                            )
                            else -> ConnectionErrorMessage(
                                title = R.string.connection_failed_title,
                                message = R.string.wifi_connection_error_message,
                                null
                            )
                        }
                    )
                )
            }
        }
    }

    /**
     * validationMessage may return null, in which case nothing is logged.
     */
    fun reportError(
        cameraConnection: CameraConnection,
        cameraErrorType: CameraErrorType,
        error: Throwable
    ) {
        validationMessage(
            cameraConnection = cameraConnection,
            errorType = cameraErrorType,
            error = error
        )?.also {
            resultSender.logEvent(it)
        }
    }
}
