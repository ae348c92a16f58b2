/*
 * Calls onFocusLost only when focus changes from focused to unfocused, and keeps the last seen
 * focus in the shared state.
 */
package camera.metadata

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState

internal class FocusLostHandler(
    private val onFocusLost: () -> Unit,
    private val hasFocus: MutableState<Boolean>
) : (FocusState) -> Unit {

    override fun invoke(focusState: FocusState) {
        if (hasFocus.value && !focusState.isFocused) {
            onFocusLost()
        }
        // The value is recorded after the check, so each comparison sees the focus from the
        // previous event.
        hasFocus.value = focusState.isFocused
    }
}
