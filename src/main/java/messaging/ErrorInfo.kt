package messaging

/**
 * The info versions this app reads; a printer that reports newer ones needs an app update.
 */
class ErrorInfo(var supportImgInfoVersion: Int = 1, var cameraFuncInfoVersion: Int = 1)
