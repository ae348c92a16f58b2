package app.camera.repository

/**
 * The cameras the app knows. Nothing of it is called yet; the live CameraConnection takes it.
 */
class CameraRepository
