/*
 * Applies one zoom step to the controller, using the pointer area's size as the bounds.
 */
package app.imageview

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope

class ZoomToLambda(
    private val controller: ZoomController,
    private val scope: PointerInputScope,
    private val offset: Offset,
    private val scale: Float
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The receiver parameter shadows the field, so this.scope is the pointer scope whose size
        // bounds the offset.
        controller.animateZoom(
            this.scope.size,
            offset,
            scale,
            1f
        )
    }
}
