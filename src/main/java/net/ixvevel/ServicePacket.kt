/*
 * Builds a framed binary packet from five parts: a two-character header, a 16-bit total length,
 * two bytes chosen from serviceId, an optional payload and a one-byte checksum. The first
 * constructor makes a header-kind packet with no payload. The second stores a payload and a
 * length, but encode recomputes length before writing it. encode writes into an in-memory
 * DataOutputStream, which lets it compute the checksum from the bytes already produced.
 */
package net.ixvevel

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream

open class ServicePacket {

    companion object {
        private const val KIND_UNKNOWN = 0
        private const val KIND_HEADER = 1
        private const val HEADER = "Ab"
    }

    /**
     * Fixed by whichever constructor ran; only toString reads it.
     */
    val kind: Int

    @JvmField
    var payload: ByteArray? = null
    /**
     * Every encode call overwrites this, so after encoding it holds the full frame size.
     */
    var length: Int = 0
    val serviceId: Int


    constructor(serviceId: Int) {
        this.kind = KIND_HEADER
        this.serviceId = serviceId
    }

    constructor(payload: ByteArray?, length: Int, serviceId: Int) {
        this.kind = KIND_UNKNOWN
        this.payload = payload
        this.length = length
        this.serviceId = serviceId
    }

    open fun encode(): ByteArray {
        val bos = ByteArrayOutputStream()
        val os = DataOutputStream(bos)

        os.writeBytes(HEADER)
        // Seven counts the two header bytes, two length bytes, two service bytes and the checksum.
        // With a 10-byte payload, length becomes 17, which equals the size of the returned array.
        length = 7
        payload?.let {
            length += it.size
        }

        os.writeShort(length)
        // First service byte: each id from 1 to 64 maps to a fixed value. Any other id throws
        // NullPointerException before the payload is written.
        os.writeByte((when (serviceId) {
            1 -> 0xff
            2 -> 0x0
            3 -> 0x0
            4 -> 0x0
            5 -> 0x0
            6 -> 0x1
            7 -> 0x1
            8 -> 0x1
            9 -> 0x1
            10 -> 0x10
            11 -> 0x10
            12 -> 0x10
            13 -> 0x10
            14 -> 0x10
            15 -> 0x10
            16 -> 0x20
            17 -> 0x20
            18 -> 0x20
            19 -> 0x20
            20 -> 0x20
            21 -> 0x20
            22 -> 0x20
            23 -> 0x30
            24 -> 0x30
            25 -> 0x30
            26 -> 0x30
            27 -> 0x30
            28 -> 0x30
            29 -> 0x30
            30 -> 0x30
            31 -> 0x30
            32 -> 0x80
            33 -> 0x80
            34 -> 0x81
            35 -> 0x81
            36 -> 0x81
            37 -> 0x81
            38 -> 0x81
            39 -> 0x81
            40 -> 0x81
            41 -> 0x81
            42 -> 0x81
            43 -> 0x82
            44 -> 0x82
            45 -> 0x82
            46 -> 0x82
            47 -> 0x82
            48 -> 0x82
            49 -> 0x82
            50 -> 0x82
            51 -> 0x83
            52 -> 0x83
            53 -> 0x83
            54 -> 0x83
            55 -> 0x83
            56 -> 0x84
            57 -> 0x84
            58 -> 0x84
            59 -> 0x84
            60 -> 0x84
            61 -> 0x84
            62 -> 0x84
            63 -> 0x84
            64 -> 0x84
            else -> throw NullPointerException()
        }).toByte().toInt())

        // Second service byte, looked up over the same id range. Together with the first byte, it
        // is the only place serviceId appears in the output.
        os.writeByte((when (serviceId) {
            1 -> 0xff.toByte()
            2 -> 0x0.toByte()
            3 -> 0x1.toByte()
            4 -> 0x2.toByte()
            5 -> 0x10.toByte()
            6 -> 0x0.toByte()
            7 -> 0x1.toByte()
            8 -> 0x2.toByte()
            9 -> 0x3.toByte()
            10 -> 0x0.toByte()
            11 -> 0x1.toByte()
            12 -> 0x2.toByte()
            13 -> 0x3.toByte()
            14 -> 0x80.toByte()
            15 -> 0x81.toByte()
            16 -> 0x0.toByte()
            17 -> 0x1.toByte()
            18 -> 0x2.toByte()
            19 -> 0x3.toByte()
            20 -> 0x10.toByte()
            21 -> 0x80.toByte()
            22 -> 0x81.toByte()
            23 -> 0x0.toByte()
            24 -> 0x1.toByte()
            25 -> 0x2.toByte()
            26 -> 0x3.toByte()
            27 -> 0x4.toByte()
            28 -> 0x6.toByte()
            29 -> 0x10.toByte()
            30 -> 0x80.toByte()
            31 -> 0x81.toByte()
            32 -> 0x0.toByte()
            33 -> 0x1.toByte()
            34 -> 0x0.toByte()
            35 -> 0x1.toByte()
            36 -> 0x2.toByte()
            37 -> 0x3.toByte()
            38 -> 0x4.toByte()
            39 -> 0x5.toByte()
            40 -> 0x6.toByte()
            41 -> 0x7.toByte()
            42 -> 0x8.toByte()
            43 -> 0x0.toByte()
            44 -> 0x1.toByte()
            45 -> 0x2.toByte()
            46 -> 0x10.toByte()
            47 -> 0x20.toByte()
            48 -> 0x21.toByte()
            49 -> 0x22.toByte()
            50 -> 0x30.toByte()
            51 -> 0x0.toByte()
            52 -> 0x1.toByte()
            53 -> 0x2.toByte()
            54 -> 0x3.toByte()
            55 -> 0x4.toByte()
            56 -> 0x0.toByte()
            57 -> 0x1.toByte()
            58 -> 0x2.toByte()
            59 -> 0x3.toByte()
            60 -> 0x4.toByte()
            61 -> 0x5.toByte()
            62 -> 0x6.toByte()
            63 -> 0x7.toByte()
            64 -> 0x8.toByte()
            else -> throw NullPointerException()
        }).toInt())

        // A null payload writes nothing, which matches the length computed above.
        payload?.let { os.write(it) }

        // Checksum byte: 0xff minus the low byte of the sum of everything written so far
        val bytesBefore = bos.toByteArray()
        // ByteArray.sum adds signed bytes, but masking with 0xFF gives the same low byte as an
        // unsigned sum. For example, a low byte of 0x2A gives a checksum of 0xD5, so all bytes
        // including the checksum sum to 0xFF modulo 256.
        os.writeByte((0xff - (0xFF and bytesBefore.sum())).toByte().toInt())

        os.flush()
        val bytes = bos.toByteArray()
        return bytes
    }

    /**
     * A header-kind packet prints as an empty string; other packets use Object's default text.
     */
    override fun toString(): String {
        return when(kind) {
            KIND_HEADER -> ""
            else -> super.toString()
        }
    }
}
