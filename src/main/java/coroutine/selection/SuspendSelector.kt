package coroutine.selection

import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.changedToUpIgnoreConsumed
import androidx.compose.ui.input.pointer.isOutOfBounds
import androidx.compose.ui.util.fastAll
import androidx.compose.ui.util.fastAny
import androidx.compose.ui.util.fastFirstOrNull
import kotlin.jvm.internal.Ref

/**
 * Follows the pointer stream until every pointer is up or the gesture is cancelled,
 * moving [currentDown] and [longPress] to a pointer that is still pressed.
 */
fun trackPressedPointer(
    currentDown: Ref.ObjectRef<PointerInputChange>,
    longPress: Ref.ObjectRef<PointerInputChange?>,
): suspend AwaitPointerEventScope.() -> Unit = {
    var finished = false
    while (!finished) {
        val event = awaitPointerEvent(PointerEventPass.Main)
        // Tracking ends once every pointer in the event is up, whether or not that up was already
        // consumed.
        if (event.changes.fastAll { it.changedToUpIgnoreConsumed() }) {
            finished = true
        }
        // A consumed change or a pointer outside the bounds plus touch padding also ends tracking,
        // but the Final pass below is still awaited first.
        if (event.changes.fastAny { it.isConsumed || it.isOutOfBounds(size, extendedTouchPadding) }) {
            finished = true
        }
        // The Final pass shows whether another handler consumed the same event.
        val consumeCheck = awaitPointerEvent(PointerEventPass.Final)
        if (consumeCheck.changes.fastAny { it.isConsumed }) {
            finished = true
        }
        // When the tracked pointer lifts, tracking moves to any pointer still pressed; with none
        // left, the gesture is over.
        if (event.changes.fastFirstOrNull { it.id == currentDown.element.id }?.pressed != true) {
            val newPressed = event.changes.fastFirstOrNull { it.pressed }
            if (newPressed != null) {
                currentDown.element = newPressed
                longPress.element = newPressed
            } else {
                finished = true
            }
        } else {
            // Becomes null when the tracked pointer is absent from this event.
            longPress.element = event.changes.fastFirstOrNull { it.id == currentDown.element.id }
        }
    }
}
