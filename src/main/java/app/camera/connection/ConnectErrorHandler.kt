/*
 * Handles a failed camera connection for a controller and passes the error on to an emitter. Kind
 * 0 clears isConnecting, sets DisconnectedState and forwards the error. Any other kind resets the
 * controller, shows a user message for Wi-Fi failures, then forwards the error. Both paths return
 * de.x_2.a.
 */
package app.camera.connection

import T6.ErrorMessages

import camera.ConnectionError

import com.evrerex.bluetooth.ble.WifiBandUnsupportedException
import com.evrerex.connection.wifi.WifiConnectionException
import com.evrerex.connection.wifi.WifiIsOffException
import com.evrerex.oneleicaapp.connection.CameraConnectionController

import analytics4.MessageCenter

class ConnectErrorHandler(
    val connection: CameraConnectionController,
    val emitter: Md.q_2,
    val kind: Int
) : se.k<Throwable, de.x_2> {
    override fun invoke(error: Throwable): de.x_2 {
        if (kind == 0) {
            val controller = connection
            controller.isConnecting = false
            controller.updateState(DisconnectedState)
            emitter.h(error)
            return de.x_2.a
        }

        val connectionController = connection
        connectionController.reset()
        // Only WifiBandUnsupportedException is matched by type. The other three match only when
        // the error is that exact instance, and a message is shown only when
        // ErrorMessages.fromError returns one.
        if (error is WifiBandUnsupportedException ||
            error == WifiConnectionException ||
            error == WifiIsOffException ||
            error == com.evrerex.bluetooth.ble.WifiIsOffException
        ) {
            val message = ErrorMessages.fromError(ConnectionError(error))
            if (message != null) {
                (connectionController.messages as MessageCenter).show(message)
            }
        }
        emitter.h(error)
        return de.x_2.a
    }
}
