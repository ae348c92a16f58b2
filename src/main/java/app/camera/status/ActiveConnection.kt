package app.camera.status

/**
 * The live connection's status as its observers take it: ConnectedState or Disconnected.
 */
interface ActiveConnection : ConnectionStatus
