package response

import protocol.ResponsePacket

/**
 * A reply that acknowledges a request; its payload is the asked info type and the value.
 */
class InstaxAckResponse(data: ByteArray) : ResponsePacket(data) {
    class Info(val type: Byte, val value: Byte)

    val status: Int get() = state
    val errorCode: Int get() = resultCode
    val errorMessage: Any? get() = error
    val info: Info? = (payload as ByteArray?)?.takeIf { it.size >= 2 }?.let { Info(it[0], it[1]) }
}
