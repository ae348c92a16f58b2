package app.gallery

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass

// Visible while a pointer is pressed, hidden again once it is lifted or the gesture is cancelled
suspend fun AwaitPointerEventScope.visibilityCoroutine(onToggle: (Marker) -> Unit, onShown: Marker, onHidden: Marker, visibleState: MutableState<Boolean>) {
    awaitFirstDown()

    visibleState.value = true
    onToggle(onShown)

    // A cancelled gesture also resumes here, so both release and cancel end with the content
    // hidden.
    waitForUpOrCancellation(PointerEventPass.Main)

    visibleState.value = false
    onToggle(onHidden)
}
