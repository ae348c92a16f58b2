/*
 * Animates the controller's scale back to 1f, the unscaled size.
 */
package app.imageview

suspend fun ResetScaleAnimation(controller: ZoomController) {
    controller.scale.animateTo(
        targetValue = 1f
    )
}
