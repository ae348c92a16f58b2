/*
 * Holds the pan offset, scale and rotation of a zoomable view as Animatables and applies one zoom
 * step to them. The scale is kept between 1 and 5. The offset is bounded so the enlarged content
 * cannot move past its own edges. Each step sets the offset first and then the scale.
 */
package app.imageview

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.VectorConverter
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize
import app.camera.util.ClampUtil
import kotlinx.coroutines.coroutineScope

class ZoomController {

    private val minScale = 1f
    private val maxScale = 5f

    val offset = Animatable(Offset.Zero, Offset.VectorConverter)
    val scale = Animatable(ClampUtil.clamp(1f, minScale, maxScale))
    val rotation = Animatable(0f)

    suspend fun animateZoom(
        centroidX: IntSize,
        centroidY: Offset,
        zoom: Float,
        rotation: Float
    ) {
        // Multiplies the zoom factor into the current scale, so repeated steps compound; for
        // example, 2 × 3 gives 6, which clamps to 5.
        val newScale = scale.value * zoom
        val clampedScale = ClampUtil.clamp(newScale, minScale, maxScale)

        // The pan is multiplied by the clamped scale before it is added to the current offset.
        val newOffset = offset.value + centroidY * clampedScale
        // The scaled content may move at most half of its overflow in each direction.
        val maxOffset = (centroidX.width * (clampedScale - 1) / 2f).coerceAtLeast(0f)
        val maxOffsetY = (centroidX.height * (clampedScale - 1) / 2f).coerceAtLeast(0f)

        val clampedOffset = Offset(
            ClampUtil.clamp(newOffset.x, -maxOffset, maxOffset),
            ClampUtil.clamp(newOffset.y, -maxOffsetY, maxOffsetY)
        )

        // Each coroutineScope call suspends until its block finishes, so the scale is set only
        // after the offset block has completed.
        coroutineScope(ZoomOffsetBlock(this, clampedOffset))
        coroutineScope(ZoomScaleLambda(this, clampedScale))
    }
}
