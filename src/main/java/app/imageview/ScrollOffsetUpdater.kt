/*
 * Text layout callback that writes scrollOffset into the shared float state, or zero when the
 * laid-out text overflows visually. Each layout result overwrites the previous value.
 */
package app.imageview

import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.text.TextLayoutResult

class ScrollOffsetUpdater(
    private val scrollOffset: Float,
    private val scrollState: MutableFloatState
) : Function1<TextLayoutResult, Unit> {

    override fun invoke(result: TextLayoutResult) {
        // No offset once the text overflows
        val hasOverflow =
            result.hasVisualOverflow

        val targetOffset = if (hasOverflow) 0f else scrollOffset
        scrollState.floatValue = targetOffset
    }
}
