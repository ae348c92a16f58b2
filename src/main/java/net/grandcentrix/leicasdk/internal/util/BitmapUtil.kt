/*
 * Decodes a ByteBuffer into a Bitmap and returns rotated copies of bitmaps.
 */
package net.grandcentrix.leicasdk.internal.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import java.nio.ByteBuffer

fun ByteBuffer.renderBitmap(): Bitmap {
    val inputStream = ByteBufferBackedInputStream(this)
    return BitmapFactory.decodeStream(inputStream)
}

fun Bitmap.rotate(degrees: Float): Bitmap {
    val matrix = Matrix()
    matrix.postRotate(degrees)
    // Builds a new bitmap from the full source area, rotated about the origin.
    return Bitmap.createBitmap(this, 0, 0, width, height, matrix, false)
}
