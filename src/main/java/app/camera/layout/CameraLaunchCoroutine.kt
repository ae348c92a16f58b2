/*
 * Suspend function object for pointer input that detects taps and passes each press to a
 * CameraPressHandler built from the held coroutine scope.
 */
package app.camera.layout

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope

class CameraLaunchCoroutine(
    private val scope: CoroutineScope
) : suspend (PointerInputScope) -> Unit {

    override suspend fun invoke(pointerInputScope: PointerInputScope) {
        pointerInputScope.detectTapGestures(onPress = CameraPressHandler(scope))
    }
}
