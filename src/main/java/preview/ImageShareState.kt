package preview

import java.io.File

/**
 * Raised as an event once the bitmap is saved to the cache directory.
 */
public data class ImageShareState(val file: File) : AuthorizationRequest() {
  override fun toString(): String = "ImageShare(file=$file)"
}
