/*
 * Event that carries a saved image file for the screen to share.
 */
package preview

import java.io.File
import printpreview.PrintEvent

public data class ImageShareState(val file: File) : PrintEvent() {
  override fun toString(): String = "ImageShare(file=$file)"
}
