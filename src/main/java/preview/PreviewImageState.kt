/*
 * Image shown in the preview, with its capture time and a print flag; the image and the time may
 * be null.
 */
package preview

import android.graphics.Bitmap
import java.time.LocalDateTime

public data class PreviewImageState(val image: Bitmap?, val dateTaken: LocalDateTime?, val isPrintEnabled: Boolean) {
  override fun toString(): String =
      "PreviewState(image=$image, dateTaken=$dateTaken, isPrintEnabled=$isPrintEnabled)"
}
