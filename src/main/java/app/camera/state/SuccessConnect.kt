/*
 * Connection state that carries the camera once a connection has succeeded.
 */
package app.camera.state

import app.camera.bluetooth.ConnectedCamera

data class SuccessConnect(
    val connectedBluetoothCamera: ConnectedCamera
) : ConnectionState
