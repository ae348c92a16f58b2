package app.sdk

/**
 * Checks what the camera SDK needs before it starts. Nothing of it is called yet; the live CameraConnection takes it.
 */
class SdkPreconditionManager
