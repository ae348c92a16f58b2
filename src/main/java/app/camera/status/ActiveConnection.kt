package app.camera.status

/**
 * The live connection's status as its observers take it: ConnectedState with a camera behind it, or
 * Disconnected.
 */
interface ActiveConnection : ConnectionStatus
