/*
 * Print state while the bitmap is converted, encoded and sent.
 */
package preview

import android.graphics.Bitmap

public data class SendingState(val image: Bitmap) : PreviewState {
  override fun toString(): String = "Sending(image=$image)"
}
