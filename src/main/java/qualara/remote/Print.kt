/*
 * Print view state while an image prints, with separate print and frame progress.
 */
package qualara.remote

import android.graphics.Bitmap

data class Print(
    val image: Bitmap,
    val isPrinting: Boolean,
    val printProgress: Float,
    val frameProgress: Float,
) : PrintViewState
