/*
 * Places the child at x equal to offset only when alignment is 0, otherwise at x 0; y is always 0.
 */
package app.compose2

import androidx.compose.ui.layout.Placeable

class PlacementBlock(private val alignment: Int, private val offset: Int, private val placeable: Placeable) :
    Function1<Placeable.PlacementScope, Unit> {
    override fun invoke(scope: Placeable.PlacementScope) {
        val x = if (alignment == 0) offset else 0
        with(scope) { placeable.place(x, 0) }
    }
}
