package camera

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID

/** A phone location as it is written to a camera's location characteristic. */
data class CameraLocation(
    val latitude: Double,
    val longitude: Double,
    val altitude: Double,
    val accuracy: Float,
    val time: Long
) {
    /** Little-endian latitude, longitude, altitude, accuracy and time, 36 bytes. */
    fun toBytes(): ByteArray = ByteBuffer.allocate(36).order(ByteOrder.LITTLE_ENDIAN)
        .putDouble(latitude).putDouble(longitude).putDouble(altitude).putFloat(accuracy).putLong(time)
        .array()

    companion object {
        @JvmField
        val LOCATION_CHARACTERISTIC: UUID = UUID.fromString("0000f00a-db4c-4549-4341-43414d455241")
    }
}
