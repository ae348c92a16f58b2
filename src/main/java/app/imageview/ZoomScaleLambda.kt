/*
 * Sets the controller's scale to a fixed target at once, without animating.
 */
package app.imageview

import kotlinx.coroutines.CoroutineScope

class ZoomScaleLambda(
    private val controller: ZoomController,
    private val targetScale: Float
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // snapTo stops any running scale animation before it sets the value.
        controller.scale.snapTo(targetScale)
    }
}
