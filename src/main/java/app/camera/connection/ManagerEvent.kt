package app.camera.connection

/**
 * An event of the live connection manager.
 */
interface ManagerEvent
