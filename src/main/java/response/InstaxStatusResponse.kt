package response

import protocol.ResponsePacket

/**
 * The printer head's state (service 0x30 0x80): head mode and type, the temperature correction
 * value tc and the head's red, green and blue levels. The print task reads the payload itself.
 */
class InstaxStatusResponse(data: ByteArray) {
    private val packet = ResponsePacket(data)
    var status: Int = packet.state
    var errorMessage: String? = packet.error as String?
    val errorCode: Int = packet.resultCode
    val payload: ByteArray? = packet.payload as ByteArray?
    var headMode: Int = 0
    var headType: Int = 0
    var tc: Short = 0
    var flags: Byte = 0
    var red: Short = 0
    var green: Short = 0
    var blue: Short = 0
}
