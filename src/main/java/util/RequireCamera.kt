package util

import app.camera.connection.CameraConnection
import app.camera.connection.ConnectionStateSource
import com.evrerex.oneleicaapp.connection.NotConnectedException
import net.grandcentrix.leicasdk.connection.ConnectionService

/** The connected camera's services; throws NotConnectedException while no camera is connected. */
fun ConnectionStateSource.requireCamera(): ConnectionService =
    (this as? CameraConnection)?.connectionService ?: throw NotConnectedException()
