/*
 * Converts connection progress holders, wifi results and errors into connection process values;
 * the kind chosen at construction decides which conversion applies.
 */
package app.camera.connection3

import app.camera.connection.CameraInfoHolder
import app.camera.connection.ConnectionStarting
import app.camera.connection.GalleryPreparing
import app.camera.connection.SdkConnected
import com.evrerex.connection.ConnectionProcessState
import com.evrerex.oneleicaapp.connection.NotConnectedException
import kotlin.NoWhenBranchMatchedException

class ConnectionStateMapper(val kind: Int) : Dd.g_2<Any, Any> {

    /**
     * Kind 0 maps ConnectionStarting, GalleryPreparing (with its progress) and SdkConnected, and
     * throws for any other holder; kind 1 ignores its input and always yields ConnectedToWifi.
     */
    override fun apply(from: Any): Any {
        return when (kind) {
            0 -> {
                val info = from as CameraInfoHolder
                if (info == ConnectionStarting) {
                    ConnectionProcessState.StartingSdkConnection
                } else if (info is GalleryPreparing) {
                    ConnectionProcessState.PreparingGallery(info.progress)
                } else if (info is SdkConnected) {
                    ConnectionProcessState.ConnectedToSdk
                } else {
                    throw NoWhenBranchMatchedException()
                }
            }
            1 -> {
                ConnectionProcessState.ConnectedToWifi
            }
            else -> {
                // NotConnectedException gets its own result; every other error is passed on
                // together with the throwable.
                val throwable = from as Throwable
                if (throwable is NotConnectedException) {
                    Id.g_2.e
                } else {
                    Ad.a_2.i(throwable)
                }
            }
        }
    }

    /**
     * Three shared instances for kinds 0, 1 and 2; CameraConnector.connect() uses progressMapper.
     */
    companion object {
        @JvmField
        val progressMapper = ConnectionStateMapper(0)

        @JvmField
        val wifiMapper = ConnectionStateMapper(1)

        @JvmField
        val errorMapper = ConnectionStateMapper(2)
    }
}
