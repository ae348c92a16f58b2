/*
 * Print state after a successful print, holding the printed bitmap.
 */
package preview

import android.graphics.Bitmap

public data class ShareDoneState(val image: Bitmap) : PreviewState {
  override fun toString(): String = "ShareDone(image=$image)"
}
