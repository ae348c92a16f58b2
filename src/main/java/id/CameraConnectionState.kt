package id

/**
 * The state of a camera session as the connection reports it.
 */
interface CameraConnectionState
