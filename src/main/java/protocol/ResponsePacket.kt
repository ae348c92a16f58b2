/*
 * Parses a response frame from bytes and records the outcome in `state`: 1 is ok, 6 is a bad
 * checksum, 7 is a bad size or unknown service, and 10 is a non-ok result. The byte-array
 * constructor checks size and checksum, reads the header, maps the service/operation pair and the
 * result byte to small codes, and copies the payload. The `PacketHolder` constructor instead keeps
 * the holder in both `payload` and `error`, so `reset` can restore it. `toString` renders an HTML
 * hex dump only for parsed frames.
 */
package protocol

import androidx.fragment.app.InstaxNames

import packet.PacketHolder

import strings.Checks

import java.io.ByteArrayInputStream
import java.io.DataInputStream
import java.nio.ByteBuffer

import kotlin.math.min

/**
 * Either a parsed response packet ([kind] 0) or the walking state over a [PacketHolder] ([kind] 1).
 */
open class ResponsePacket {
    /**
     * 0 for the byte-array constructor and 1 for the holder constructor. It selects the `toString`
     * branch.
     */
    val kind: Int
    var state: Int = 0
    var error: Any? = null
    var payload: Any? = null
    var rawData: Any? = null
    var serviceCode: Int = 0
    var resultCode: Int = 0

    constructor(data: ByteArray) {
        kind = 0
        rawData = data
        state = 1
        serviceCode = 1
        resultCode = 31

        // Eight bytes cover the fixed fields: two skipped bytes, a two-byte length, service,
        // operation, result and a trailing byte.
        if (data.size < 8) {
            state = 7
            error = "Response packet size should be >= 8"
        } else {
            // `sum` adds signed bytes, but only the low 8 bits are tested, so the sign does not
            // matter. For example, a total of 0x2FF passes.
            val chHash = data.sum()
            if ((chHash.toInt() and 0xFF) != 0xFF) {
                state = 6
                error = "Checksum validation failed"
            }
        }

        if (state == 1) {
            val binaryReader = DataInputStream(ByteArrayInputStream(data))
            val lengthBytes = ByteArray(2)
            // The first two bytes are read and ignored.
            binaryReader.read(lengthBytes, 0, 2)
            // Big-endian unsigned length of the whole frame, including the 8 fixed bytes.
            val totalLen = binaryReader.readUnsignedShort()
            val serviceId = binaryReader.readUnsignedByte()
            val operationId = binaryReader.readUnsignedByte()
            // An unlisted (serviceId, operationId) pair maps to 1. That is reported as an unknown service
            // and skips the result byte.
            serviceCode = when (serviceId) {
                0 -> when (operationId) {
                    0 -> 2
                    1 -> 3
                    2 -> 4
                    16 -> 5
                    else -> 1
                }
                1 -> when (operationId) {
                    0 -> 6
                    1 -> 7
                    2 -> 8
                    3 -> 9
                    else -> 1
                }
                16 -> when (operationId) {
                    0 -> 10
                    1 -> 11
                    2 -> 12
                    3 -> 13
                    128 -> 14
                    129 -> 15
                    else -> 1
                }
                32 -> when (operationId) {
                    0 -> 16
                    1 -> 17
                    2 -> 18
                    3 -> 19
                    16 -> 20
                    128 -> 21
                    129 -> 22
                    else -> 1
                }
                48 -> when (operationId) {
                    0 -> 23
                    1 -> 24
                    2 -> 25
                    3 -> 26
                    4 -> 27
                    6 -> 28
                    16 -> 29
                    128 -> 30
                    129 -> 31
                    else -> 1
                }
                128 -> when (operationId) {
                    0 -> 32
                    1 -> 33
                    else -> 1
                }
                // Operations 0..8 map to 34..42. For example, operation 3 gives 37.
                129 -> if (operationId in 0..8) 34 + operationId else 1
                130 -> when (operationId) {
                    0 -> 43
                    1 -> 44
                    2 -> 45
                    16 -> 46
                    32 -> 47
                    33 -> 48
                    34 -> 49
                    48 -> 50
                    else -> 1
                }
                131 -> when (operationId) {
                    0 -> 51
                    1 -> 52
                    2 -> 53
                    3 -> 54
                    4 -> 55
                    else -> 1
                }
                // Operations 0..8 map to 56..64.
                132 -> if (operationId in 0..8) 56 + operationId else 1
                else -> 1
            }

            if (serviceCode == 1) {
                state = 7
                error = "Unknown service id $serviceId $operationId"
            }

            if (state == 1) {
                val resultByte = binaryReader.readUnsignedByte()
                // The ranges produce the contiguous codes 1..30, and anything unlisted becomes 31.
                // For example, 130 maps to 7, 145 to 12, and 241 to 29.
                resultCode = when (resultByte) {
                    0 -> 1
                    1 -> 2
                    2 -> 3
                    127 -> 4
                    in 128..133 -> resultByte - 123
                    in 144..147 -> resultByte - 133
                    in 160..163 -> resultByte - 145
                    in 176..181 -> resultByte - 157
                    in 192..194 -> resultByte - 167
                    in 240..242 -> resultByte - 212
                    else -> 31
                }
                // Parsing continues after a non-ok result, so a later length failure replaces
                // state 10 with 7.
                if (resultCode != 1) {
                    state = 10
                    error = "Weldevik result code not ok " + InstaxNames.weldevikErrorName(resultCode)
                }
                if (data.size < totalLen) {
                    state = 7
                    error = "Response packet shorter than declared length"
                } else {
                    if (totalLen > 8) {
                        // The payload is everything between the 7-byte header and the trailing
                        // byte. For example, `totalLen` 12 copies 4 bytes.
                        payload = ByteArray(totalLen - 8)
                        binaryReader.read(payload as ByteArray, 0, (totalLen - 8))
                    }
                    // Consumes the trailing byte, which is already covered by the checksum sum
                    // above.
                    binaryReader.readByte()
                }
            }
        }
    }

    /**
     * `error` holds a second reference to the holder, and `reset` reads it back from there.
     */
    constructor(holder: PacketHolder) {
        kind = 1
        payload = holder
        error = payload

        state = 1
    }

    /**
     * Requires a holder-built instance, because the cast fails if `error` holds anything other
     * than a `PacketHolder`.
     */
    fun reset() {
        state = 1
        payload = error as PacketHolder
        resultCode = 0
    }

    /**
     * Requires `payload` to be a `PacketHolder`. The method returns true if table slot 6 is
     * present (nonzero offset) and its byte is nonzero. Otherwise it returns true only when
     * `serviceCode` equals 0xFE0F.
     */
    fun hasEmojiPresentation(): Boolean {
        val table = (payload as PacketHolder).reader.table()
        val offset = table.offset(6)
        if ((offset != 0) && (table.buffer as ByteBuffer).get(offset + table.position) != 0x00.toByte()) {
            return true
        }
        // 0xFE0F is the emoji variation selector
        return serviceCode == 0xFE0F
    }

    override fun toString(): String {
        return when (kind) {
            0 -> {
                val data = rawData as ByteArray

                // Dumps at most 31 bytes. An 8-byte frame dumps indices 0..7, and an empty array
                // gives an empty range.
                val offset = min(30, data.size - 1)
                val dumpedBytes = data.slice(0..offset)

                val bstr = Checks.builderOf("[")

                for (b in dumpedBytes) {
                    // Java's `%X` prints negative bytes unsigned, so -1 prints as FF.
                    bstr.append(String.format("%02X,", b))
                }
                var fullDump = bstr.append("]").toString()
                // Drops the trailing comma. An empty dump stays "[]".
                fullDump = fullDump.replace(",]", "]")

                "<div style='color:blue'>" +
                        "<b>RESPONSE: ${InstaxNames.serviceName(serviceCode)}</b><br/>$fullDump</div><br/><br/>"
            }

            else -> super.toString()
        }
    }
}
