/*
 * Turns a camera connection failure into a map of analytics properties. A TimeoutException gives
 * the connect-timeout message, and any other throwable gives the connect-failed message. A
 * LeicaException also adds an underlying error derived from its result code, while other
 * throwables add none. The connection type name is always included.
 */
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
        val connectionError = if (error is TimeoutException) ConnectTimeout.connectTimeout else ConnectFailed.connectFailed

        val sdkError = when (error) {
            is LeicaException -> {
                val leicaError = error.error
                val code: ResultCode? = leicaError?.code

                // A LeicaException with no error or no code still gets an underlying error, with a
                // fixed unknown label.
                if (code == null) {
                    GenericConnectionError2("Unknown SDK Error")
                } else {
                    when (code) {
                        ResultCode.ALREADY_CONNECTED -> AlreadyConnected.alreadyConnected
                        ResultCode.AUTHENTICATION_ERROR -> AuthenticationError.authenticationError
                        ResultCode.CONNECTION_FAILED -> ConnectionFailed.connectionFailed
                        ResultCode.FIRMWARE_TOO_NEW -> FirmwareTooNew.firmwareTooNew
                        ResultCode.FIRMWARE_TOO_OLD -> FirmwareTooOld.firmwareTooOld
                        ResultCode.CAMERA_MODEL_NOT_SUPPORTED -> CameraModelNotSupported.cameraModelNotSupported
                        else -> {
                            GenericConnectionError2(code.name)
                        }
                    }
                }
            }

            else -> {
                null
            }
        }

        return buildMap<String, Any?> {
            put("error", connectionError.message)
            put("connectionType", cameraConnection.getConnectionName())
            // For errors that are not from the SDK, the key is left out entirely rather than
            // stored as null.
            if (sdkError != null) put("underlyingError", sdkError.message)
        }
    }
}
