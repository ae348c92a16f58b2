package app.camera.status

import id.CameraConnectionState

data class ConnectedState(
    val cameraInfo: CameraConnectionState
) : ActiveConnection {
    /**
     * Prints as "Connected(...)" instead of the data-class default name "ConnectedState(...)".
     */
    override fun toString(): String = "Connected(cameraInfo=$cameraInfo)"
}
