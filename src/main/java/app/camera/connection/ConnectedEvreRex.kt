/*
 * Holds a connected camera's network info together with its ConnectionService and CameraConnection
 * as a CameraInfoHolder; toString labels it Connected.
 */
package app.camera.connection

import leica.NetworkCameraInfo
import net.grandcentrix.leicasdk.connection.ConnectionService

data class ConnectedEvreRex(
    val evreRexInfo: NetworkCameraInfo,
    val connectionService: ConnectionService,
    val cameraConnection: CameraConnection,
) : CameraInfoHolder {
    override fun toString(): String =
        "Connected(evreRexInfo=$evreRexInfo, connectionService=$connectionService, cameraConnection=$cameraConnection)"
}
