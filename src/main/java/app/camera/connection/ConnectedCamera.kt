package app.camera.connection

/**
 * The camera that a connection is linked to.
 */
interface ConnectedCamera
