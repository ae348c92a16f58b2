package app.camera.status

/**
 * A connection status with a camera behind it.
 */
interface ActiveConnection : ConnectionStatus
