/*
 * Animates the controller's offset back to Offset.Zero, suspending the calling coroutine.
 */
package app.imageview

import androidx.compose.ui.geometry.Offset

suspend fun ResetOffsetAnimation(controller: ZoomController) {
    controller.offset.animateTo(
        targetValue = Offset.Zero
    )
}
