/*
 * Sends transform gestures (pan, zoom, rotation) to ZoomTransformHandler, together with the
 * coroutine scope, the controller and this pointer scope.
 */
package app.imageview

import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope

class ZoomResetStateLambda(
    private val scope: CoroutineScope,
    private val controller: ZoomController
) : suspend (PointerInputScope) -> Unit {

    override suspend fun invoke(pointer: PointerInputScope) {
        pointer.detectTransformGestures(onGesture = ZoomTransformHandler(scope, controller, pointer))
    }
}
