package app.camera.connection

import leica.CameraInfo2
import net.grandcentrix.leicasdk.connection.ConnectionService

data class ConnectedEvreRex(
    val evreRexInfo: CameraInfo2,
    val connectionService: ConnectionService,
    val cameraConnection: CameraConnection,
) : CameraInfoHolder {
    /**
     * Printed with a Connected(...) prefix instead of the class name; all three properties are
     * included.
     */
    override fun toString(): String =
        "Connected(evreRexInfo=$evreRexInfo, connectionService=$connectionService, cameraConnection=$cameraConnection)"
}
