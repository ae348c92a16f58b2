// Stand-in for CameraX's preview view (see CameraX.kt): an empty view, as the host has no camera.
package androidx.camera.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.camera.core.Preview

class PreviewView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    /** Takes the preview's surface requests; with no camera there are none. */
    val surfaceProvider: Preview.SurfaceProvider = Preview.SurfaceProvider { }
}
