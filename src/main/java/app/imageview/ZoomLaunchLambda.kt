/*
 * Wires a pointer-input handler from three pieces that share the scale and offset states, and runs
 * them through StateCollector on the main event pass.
 */
package app.imageview

import app.camera.flow.StateCollector
import app.camera.dispatch.CallbackDispatcher
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.coroutineScope

class ZoomLaunchLambda(
    private val scaleState: MutableState<Float?>,
    private val offsetState: MutableState<Any?>,
    private val onChange: (Float) -> Unit,
    private val scaleLimit: Float
) : suspend (PointerInputScope) -> Unit {

    override suspend fun invoke(pointer: PointerInputScope) {
        val callback = CallbackDispatcher(scaleState, offsetState)
        val collector = ZoomChangeHandler(onChange, offsetState, scaleState, scaleLimit)
        // Kind 0 resets offsetState to false when it is invoked.
        val release = ZoomStateLambda(offsetState, 0)
        // coroutineScope keeps this invocation suspended until the collector's work ends.
        coroutineScope(StateCollector(pointer, PointerEventPass.Main, callback, collector, release))
    }
}
