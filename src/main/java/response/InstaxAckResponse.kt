package response

import app.weldevik.PacketStatus
import protocol.ResponsePacket

/**
 * A reply to an info request (service 0x00 0x02): the payload starts with the info type asked
 * for, then its data. Type 0 is a value, type 2 the printer's status.
 */
class InstaxAckResponse(data: ByteArray) : ResponsePacket(data) {
    class Info(val type: Byte, val value: Byte)

    val status: Int get() = state
    val errorCode: Int get() = resultCode
    val code: Int get() = resultCode
    val errorMessage: Any? get() = error
    val message: Any? get() = error
    private val bytes = payload as ByteArray?
    val info: Info? = bytes?.takeIf { it.size >= 2 }?.let { Info(it[0], it[1]) }
    val packetStatus: PacketStatus? = bytes?.takeIf { it.size >= 6 && it[0].toInt() == 2 }?.let {
        PacketStatus(it[1].toInt(), it[2].toInt(), it[3].toInt() != 0, it[4].toInt(), it[5].toInt() != 0)
    }
}
