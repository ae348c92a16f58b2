package app.camera.flow

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputChange
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal suspend fun AwaitPointerEventScope.selectState(
    pass: PointerEventPass,
    onSelectionMade: (PointerInputChange) -> Unit,
    scope: CoroutineScope,
    onNextState: (PointerInputChange) -> Unit,
    onSelectionEnded: (PointerInputChange) -> Unit
) {
    // Only an unconsumed down on this pass starts a selection; the down is reported at once,
    // before any wait.
    var currentCandidate = awaitFirstDown(true, pass)
    onSelectionMade(currentCandidate)

    var currentCandidateId = currentCandidate.id
    // Shared with the launched coroutine; until that coroutine has run, moves are tracked but not
    // reported.
    val hasWaited = Ref.BooleanRef()
    scope.launch {
        flagAfterDelay(hasWaited)
    }

    // Follow the pointer until no change is pressed any more; keep tracking the same
    // pointer id, or fall back to the last change when that pointer is gone.
    var selection = awaitPointerEvent(pass)
    while (true) {
        val candidates = selection.changes
        when {
            // An event with no changes also ends the selection here, so the last() below never
            // sees an empty list.
            candidates.none { candidate -> candidate.pressed } -> {
                // Receives the change tracked while still pressed, not the change from the release
                // event.
                onSelectionEnded(currentCandidate)
                break
            }
            else -> {
                currentCandidate = candidates.firstOrNull { candidate ->
                    candidate.id == currentCandidateId
                } ?: candidates.last()
                currentCandidateId = currentCandidate.id
                // Moves are only reported once the launched delay has elapsed.
                if (hasWaited.element) {
                    onNextState(currentCandidate)
                }
                selection = awaitPointerEvent(pass)
            }
        }
    }
}
