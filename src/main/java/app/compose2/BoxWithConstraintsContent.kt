/*
 * Holds tab row arguments until composition. When invoked with a BoxWithConstraintsScope, it
 * forwards them together with that scope to TabRowContent.
 */
package app.compose2

import Uf.c_2
import F0.v_2
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider

class BoxWithConstraintsContent(
    private val scrollState: i0.x_2,
    private val modifier: f0.j_2,
    private val items: List<*>,
    private val index: Int,
    private val clickHandler: c_2,
    private val widths: v_2,
) {
    @Composable
    operator fun invoke(boxScope: BoxWithConstraintsScope) {
        // Overrides the composition local c0.r0_2.a with null for everything TabRowContent
        // composes.
        CompositionLocalProvider(c0.r0_2.a provides null, content = {
            TabRowContent(
                scrollState = scrollState,
                modifier = modifier,
                items = items,
                index = index,
                clickHandler = clickHandler,
                boxScope = boxScope,
                widths = widths,
            )
        })
    }
}
