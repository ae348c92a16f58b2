/*
 * Measures one tab item inside a BoxWithConstraints. It pads the first and last items so they can
 * sit centered, records the item's measured width in the shared offsets, and places the child
 * using PlacementBlock.
 */
package app.compose2

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import F0.v_2

class CenteredRowMeasurePolicy(
    private val offsetDp: BoxWithConstraintsScope,
    private val index: Int,
    private val siblingCount: List<*>,
    private val offsets: v_2,
) : MeasurePolicy {
    override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult {
        val child = measurables.first().measure(constraints)
        val offsetPx = offsetDp.maxWidth.roundToPx()
        val width = child.width
        // The first and last items get extra padding so they can sit centered in the box.
        val startPadding = if (index == 0) (offsetPx - width) / 2 else 0
        // Example: with a 360px box and a 100px child, the padding is 130px. A lone item gets both
        // paddings, so its total is 360; a child wider than the box gives negative padding.
        val endPadding = if (index == siblingCount.lastIndex) (offsetPx - width) / 2 else 0
        // Measuring writes this width into the shared offsets at the item's slot as a side effect.
        offsets.set(index, width)
        val totalWidth = width + startPadding + endPadding
        val height = child.height
        // The index is passed as PlacementBlock's alignment, so only item 0 is shifted right by
        // its start padding.
        val placeBlock = PlacementBlock(index, startPadding, child)
        return layout(totalWidth, height, emptyMap(), placeBlock)
    }
}
