package app.camera.media

/**
 * Works on the connected camera's media. Nothing of it is called yet; the live CameraConnection takes it.
 */
class CameraMediaWorker
