package app.camera.status

/**
 * No camera is connected.
 */
object Disconnected : ActiveConnection {
    override fun toString(): String = "Disconnected"
}
