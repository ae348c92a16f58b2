/*
 * Holds a camera ID and whether the connection is lightweight.
 */
package app.connection2

data class ConnectionInfo(val cameraId: String, val isLightweightConnection: Boolean)
