package app.camera.settings

/**
 * The connected camera's settings. Nothing of it is called yet; the live CameraConnection takes it.
 */
class ConnectedCameraSettings
