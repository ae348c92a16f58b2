package app.camera.connection

/**
 * The Bluetooth side of a camera connection, as the home screen drives it;
 * CameraConnectionController is it.
 */
interface ConnectionManager {
    /** Handed to the live connection's disconnect: true keeps the camera to be reconnected. */
    val autoReconnect: Boolean

    fun disconnect()
}
