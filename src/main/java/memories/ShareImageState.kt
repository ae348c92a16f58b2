/*
 * Holds a bitmap with its capture time, which may be null.
 */
package memories

import android.graphics.Bitmap
import java.time.LocalDateTime

data class ShareImageState(val bitmap: Bitmap, val dateTaken: LocalDateTime?)
