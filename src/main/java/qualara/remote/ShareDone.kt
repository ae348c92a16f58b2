/*
 * Print view state after sharing, keeping the shared image.
 */
package qualara.remote

import android.graphics.Bitmap

data class ShareDone(val image: Bitmap) : PrintViewState
