/*
 * Jumps the controller's offset to the target by snapping, without animating.
 */
package app.imageview

import androidx.compose.ui.geometry.Offset

suspend fun AnimateToOffset(
    controller: ZoomController,
    targetPx: Offset
) {
    controller.offset.snapTo(
        targetValue = targetPx
    )
}
