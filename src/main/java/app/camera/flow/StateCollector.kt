/*
 * Runs selectState once for every gesture in the pointer input scope. It passes its own coroutine
 * scope so that selectState can launch the flag coroutine. onCollectionCompleted is handed on as
 * onSelectionEnded.
 */
package app.camera.flow

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.collectStates(
    pointerInputScope: PointerInputScope,
    pass: PointerEventPass,
    onSelectionMade: (PointerInputChange) -> Unit,
    onNextState: (PointerInputChange) -> Unit,
    onCollectionCompleted: (PointerInputChange) -> Unit
) {
    pointerInputScope.awaitEachGesture {
        selectState(pass, onSelectionMade, this@collectStates, onNextState, onCollectionCompleted)
    }
}
