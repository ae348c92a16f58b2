/*
 * Small handlers that read or write one shared MutableState, each casting the state to the type
 * its branch expects; a state of the wrong type fails with ClassCastException.
 */
package app.imageview

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.layout.LayoutCoordinates
import memories.MemoriesUiState

// [kind] selects which of the state updates this handler performs.
class ZoomStateLambda(
    private val state: MutableState<Any?>,
    private val kind: Int
) : Function1<Any, Any> {

    override fun invoke(receiver: Any): Any {
        when (kind) {
            0 -> {
                state.value = false
                return Unit
            }
            1 -> {
                val scope = receiver as GraphicsLayerScope
                // A true state enlarges the layer by 20 percent on both axes.
                val scale = if (state.value as Boolean) 1.2f else 1f
                scope.scaleX = scale
                scope.scaleY = scale
                return Unit
            }
            2 -> {
                return (state.value as MemoriesUiState).content.page.items
            }
            3 -> {
                val coords = receiver as LayoutCoordinates
                // Stores the element's bottom edge in root coordinates only once, while the state
                // is still null; for example, top 100 plus height 50 gives 150.
                if (state.value == null) state.value = coords.localToRoot(Offset.Zero).y + coords.size.height
                return Unit
            }
            else -> {
                // Any kind other than 0 to 3 flips the boolean.
                state.value = !(state.value as Boolean)
                return Unit
            }
        }
    }
}
