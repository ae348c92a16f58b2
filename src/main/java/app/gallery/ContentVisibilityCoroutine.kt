/*
 * Runs visibilityCoroutine again for every gesture, so each press sets visibleState to true and
 * reports onShown, and each release or cancel reverses both.
 */
package app.gallery

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

suspend fun PointerInputScope.contentVisibilityCoroutine(onToggle: (Marker) -> Unit, onShown: Marker, onHidden: Marker, visibleState: MutableState<Boolean>) {
    awaitEachGesture {
        visibilityCoroutine(onToggle, onShown, onHidden, visibleState)
    }
}
