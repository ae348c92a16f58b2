/*
 * Active connection state that carries the connected camera's info.
 */
package app.camera.status

import net.grandcentrix.libleica.CameraInfo

data class ConnectedState(
    val cameraInfo: CameraInfo
) : ActiveConnection {
    /**
     * Prints as Connected rather than the generated ConnectedState form.
     */
    override fun toString(): String = "Connected(cameraInfo=$cameraInfo)"
}
