/*
 * Lets code that expects a stream read a ByteBuffer directly, taking bytes from the buffer's
 * current position onward.
 */
package net.grandcentrix.leicasdk.internal.util

import java.io.InputStream
import java.nio.ByteBuffer

/**
 * Reads the remaining bytes of a [ByteBuffer], advancing its position.
 */
class ByteBufferBackedInputStream(private val buffer: ByteBuffer) : InputStream() {

    /**
     * Masking turns byte 0xFF into 255, so -1 only ever means the end.
     */
    override fun read(): Int = if (buffer.hasRemaining()) buffer.get().toInt() and 0xff else -1

    override fun read(bytes: ByteArray, offset: Int, length: Int): Int {
        if (!buffer.hasRemaining()) return -1
        val count = minOf(length, buffer.remaining())
        buffer.get(bytes, offset, count)
        return count
    }
}
