package app.camera.status

/**
 * No camera is connected.
 */
object Disconnected : ConnectionStatus {
    override fun toString(): String = "Disconnected"
}
