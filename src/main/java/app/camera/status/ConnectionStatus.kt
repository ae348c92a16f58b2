package app.camera.status

/**
 * The state of the live camera connection: Disconnected, or an ActiveConnection.
 */
interface ConnectionStatus
