/*
 * Print view state holding a previewed image and whether printing may start.
 */
package qualara.remote

import android.graphics.Bitmap

data class Preview(
    val image: Bitmap,
    val isPrintEnabled: Boolean,
) : PrintViewState
