/*
 * Holds the saved metadata for one camera: name, model, connection and sync settings, discovery
 * details and transferred looks. Every property is read-only except the battery level. When no
 * protocol is passed, it defaults to the result of protocolFor for the model, which can be null.
 */
package app.camera.connection

import id.CameraModel2
import app.camera.state.CameraStatus
import java.util.Date
import net.grandcentrix.libleica.Protocol

data class CameraMetaInfo(
    val cameraName: String? = null,
    val cameraModel: CameraModel2,
    val lastConnection: Date? = null,
    val lastInteraction: Date = Date(),
    val firmwareVersion: String? = null,
    val protocol: Protocol? = protocolFor(cameraModel),
    val serialNumber: String? = null,
    val syncDateTime: Boolean? = null,
    val syncLocation: Boolean = false,
    val syncLocationAlways: Boolean = false,
    val encryptedWifiPw: String? = null,
    val finalConnectionType: String? = null,
    val isLightweightConnection: Boolean = false,
    var batteryLevel: Int? = null,
    val transferredLooks: Set<String> = emptySet(),
    val lastDiscoveredTime: Long? = null,
    val lastDiscoveredState: CameraStatus? = null,
    val lastDiscoveredMacAddress: String? = null,
    val wifiSsid: String? = null,
) {
    companion object {
        // Protocol per camera model, keyed by the model's position in its enum
        fun protocolFor(cameraModel: CameraModel2): Protocol? {
            // For example, a model at ordinal 35 maps to EPXT and one at 33 maps to null. Ordinals
            // 0 to 43 are all listed, so only a higher ordinal throws. Reordering the enum
            // silently changes every mapping.
            return when (cameraModel.ordinal) {
                0, 18, 20, 27, 28, 29, 30, 31 -> Protocol.EPPN
                1, 3, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17,
                23, 24, 25, 26, 32, 38, 41, 42 -> Protocol.IPPT
                2, 4, 5, 6, 19, 21, 22, 39, 40 -> Protocol.EPPC
                35, 36, 37 -> Protocol.EPXT
                33, 34, 43 -> null
                else -> throw NoWhenBranchMatchedException()
            }
        }
    }
}
