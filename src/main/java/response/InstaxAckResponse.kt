package response

import app.weldevik.PacketStatus
import protocol.ResponsePacket

/**
 * A reply to an info request (service 0x00 0x02, asked with TypedCommand(type, 4)): the payload
 * starts with the asked type less one, then its data. Type 1 is the image formats, 2 whether the
 * camera is free, 3 its status, 5 the number of photos it has to send.
 */
class InstaxAckResponse(data: ByteArray) : ResponsePacket(data) {
    class Info(val type: Byte, val value: Byte)

    /** Whether the camera is free: the low three bits of [flags] read 3 when it is. */
    class AckInfo(val flags: Int) {
        fun isAvailable(): Boolean = (flags and 7) == 3
    }

    class UploadInfo(val count: Int)

    val status: Int get() = state
    val errorMessage: Any? get() = error
    private val bytes = (payload as ByteArray?)?.takeIf { it.isNotEmpty() }
    val ackType: Int = bytes?.let { it[0] + 1 } ?: 0
    val info: Info? = bytes?.takeIf { it.size >= 2 }?.let { Info(it[0], it[1]) }
    val ackInfo: AckInfo? = bytes?.takeIf { ackType == 2 && it.size >= 2 }?.let { AckInfo(it[1].toInt()) }
    val packetStatus: PacketStatus? = bytes?.takeIf { ackType == 3 && it.size >= 6 }?.let {
        PacketStatus(it[1].toInt(), it[2].toInt(), it[3].toInt() != 0, it[4].toInt(), it[5].toInt() != 0)
    }
    val uploadInfo: UploadInfo? = bytes?.takeIf { ackType == 5 && it.size >= 2 }?.let { UploadInfo(it[1].toInt()) }
}
