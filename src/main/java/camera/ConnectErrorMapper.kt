package camera

import app.camera.connection.SavedCameraConnection
import app.tracking.ProcessTracker
import java.util.concurrent.TimeoutException
import net.grandcentrix.leicasdk.LeicaException
import net.grandcentrix.libleica.ResultCode

internal object ConnectErrorMapper {
    private val logger = ProcessTracker("SDK-Connect")

    fun buildErrorEvent(
        error: Throwable,
        cameraConnection: SavedCameraConnection
    ): Map<String, Any?> {
        // Only a TimeoutException counts as a timeout; every other throwable is a plain failure.
        val connectionError = if (error is TimeoutException) ConnectTimeout.connectTimeout else ConnectFailed.connectFailed

        val sdkError = when (error) {
            is LeicaException -> {
                val leicaError = error.error
                val code: ResultCode? = leicaError?.code

                // A LeicaException with no error or no code is reported as unknown.
                if (code == null) {
                    GenericConnectionError("Unknown SDK Error")
                } else {
                    when (code) {
                        ResultCode.ALREADY_CONNECTED -> AlreadyConnected
                        ResultCode.AUTHENTICATION_ERROR -> AuthenticationError
                        ResultCode.CONNECTION_FAILED -> ConnectionFailed
                        ResultCode.FIRMWARE_TOO_NEW -> FirmwareTooNew
                        ResultCode.FIRMWARE_TOO_OLD -> FirmwareTooOld
                        ResultCode.CAMERA_MODEL_NOT_SUPPORTED -> CameraModelNotSupported
                        else -> {
                            // Codes without a dedicated type are reported by their enum name.
                            GenericConnectionError(code.name)
                        }
                    }
                }
            }

            else -> {
                // Errors that are not LeicaException add no "underlyingError" key.
                null
            }
        }

        return buildMap<String, Any?> {
            put("error", connectionError.message)
            put("connectionType", cameraConnection.getConnectionName())
            if (sdkError != null) put("underlyingError", sdkError.message)
        }
    }
}
