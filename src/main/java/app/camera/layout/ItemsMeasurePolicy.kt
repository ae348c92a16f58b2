/*
 * Measure policy that measures every child with the incoming constraints unchanged. It takes the
 * maximum width and height as its own size and hands placement, along with spacing, to
 * ItemsLayoutBlock.
 */
package app.camera.layout

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints

class ItemsMeasurePolicy(
    val spacing: Float
) : MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints
    ): MeasureResult {
        // Children stay in order, because ItemsLayoutBlock reads them by index as text, icon and
        // optional third.
        val placeables = measurables.mapTo(ArrayList<Placeable>(measurables.size)) { it.measure(constraints) }
        val h = constraints.maxHeight
        val w = constraints.maxWidth
        return layout(w, h, emptyMap(), ItemsLayoutBlock(constraints, placeables, spacing, this))
    }
}
