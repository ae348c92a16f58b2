package app.camera.state

/**
 * Which link a camera model is driven over. The order is read by ordinal: ServiceLocator.resolveSource
 * gives PROPRIETARY the ProprietaryConnector (0) and LEICA the NativeConnector (1), CameraSdkTask the
 * Bluetooth name length 19 and 31.
 */
enum class CameraBrand {
    PROPRIETARY,
    LEICA,
}
