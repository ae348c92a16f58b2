package app.camera.status

/**
 * The state of the live camera connection: an ActiveConnection (ConnectedState or Disconnected).
 */
interface ConnectionStatus
