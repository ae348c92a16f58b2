/*
 * Listens for double taps and hands them to a CallbackDispatcher built from 5, the coroutine scope
 * and the zoom controller.
 */
package app.imageview

import app.camera.dispatch.CallbackDispatcher
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope

class ZoomGestureLambda(
    private val scope: CoroutineScope,
    private val controller: ZoomController
) : suspend (PointerInputScope) -> Unit {

    override suspend fun invoke(pointer: PointerInputScope) {
        // detectTapGestures suspends for as long as this pointer input keeps running.
        pointer.detectTapGestures(onDoubleTap = CallbackDispatcher(5, scope, controller))
    }
}
