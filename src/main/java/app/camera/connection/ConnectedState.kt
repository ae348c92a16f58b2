/*
 * Connection state for a connected camera: its id, its TimeProvider and an optional SSID.
 */
package app.camera.connection

import app.bluetooth3.TimeProvider

data class ConnectedState(
    val id: String,
    val camera: TimeProvider,
    val ssid: String?,
) : ConnectionState {
    override fun toString(): String = "Connected(id=$id, camera=$camera, ssid=$ssid)"
}
