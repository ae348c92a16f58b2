package app.collections2

object ArrayUtils {
    /**
     * The sum of the bytes as signed values; a frame is whole when its low byte is 0xFF.
     */
    @JvmStatic
    fun checksum(data: ByteArray): Int = data.sum()
}
