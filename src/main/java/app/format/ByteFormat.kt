/*
 * Reads an array's first byte as an unsigned format type, and formats bytes as two-digit lowercase
 * hex joined by a separator.
 */
package app.format

import timber.log.Timber

object ByteFormat {
    @JvmField val FORMAT_TYPE_1: ByteArray = byteArrayOf(1)
    @JvmField val FORMAT_TYPE_3: ByteArray = byteArrayOf(3)

    @JvmStatic
    fun readFormatType(bArr: ByteArray): Int {
        // An empty array yields null here, which the elvis below turns into an
        // IllegalArgumentException after the log line.
        val formatType: Int? = if (bArr.size < 1) {
            Timber.d("Int formatType (0x%x) is longer than remaining bytes (%d) - returning null", 17, bArr.size)
            null
        } else {
            // Masking with 255 makes the byte unsigned, so 0xFF reads as 255 rather than -1.
            bArr[0].toInt() and 255
        }
        return formatType
                ?: throw IllegalArgumentException("Invalid formatType 17 or offset 0 + formatType length larger than ByteArray")
    }

    @JvmStatic
    fun joinBytes(separator: String, bArr: ByteArray): String {
        return bArr.joinToString(separator) { "%02x".format(it) }
    }
}
