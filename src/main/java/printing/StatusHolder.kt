package printing

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream

/** Turns the photo to print into the JPEG bytes the print camera takes. */
class StatusHolder {
    fun convert(bitmap: Bitmap): Result<ByteArray> = runCatching {
        ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }.toByteArray()
    }
}
