/*
 * Preview state for an ongoing print: the image plus print and frame progress.
 */
package preview

import android.graphics.Bitmap

data class Printing(
    val image: Bitmap,
    val printProgress: Float,
    val frameProgress: Float
) : PreviewState
