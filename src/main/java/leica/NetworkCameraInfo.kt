package leica

import id.CameraModel2
import net.grandcentrix.libleica.Protocol

/** A camera the SDK discovery found: its name, model and where the SDK reaches it. */
data class NetworkCameraInfo(
    val name: String,
    val model: CameraModel2,
    val address: String,
    val port: Int,
    val remoteEndpoint: String,
    val localEndpoint: String,
    val protocol: Protocol,
)
