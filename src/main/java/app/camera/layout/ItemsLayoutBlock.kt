/*
 * Placement step for ItemsMeasurePolicy. The first child is placed as text, the second as an icon
 * at x = 0, and an optional third below them, each coordinate coming from lerp with spacing as its
 * middle argument.
 */
package app.camera.layout

import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt

class ItemsLayoutBlock(
    val constraints: Constraints,
    val placeables: ArrayList<Placeable>,
    val spacing: Float,
    val scope: MeasureScope
) : Function1<Placeable.PlacementScope, Unit> {
    override fun invoke(layout: Placeable.PlacementScope): Unit = with(layout) {
        // Vertical midpoint, rounded: a maxHeight of 801 gives 400.5, which becomes 401.
        val centre = (constraints.maxHeight * .5f).roundToInt()
        // At least two children are required; with fewer, indexing throws.
        val text = placeables[0]
        val icon = placeables[1]

        // Integer division centres the text: a maxWidth of 361 and a text width of 101 give 180 -
        // 50 = 130 as one end.
        val textRes =
            (lerp(constraints.maxWidth / 2 - text.width / 2, spacing, 0) to
                    (lerp(16, spacing, 64)))

        text.place(
            textRes.first,
            with(scope) { textRes.second.dp.roundToPx() })
        icon.place(
            0,
            lerp(text.height, spacing,
                centre - with(scope) { (12.dp).roundToPx() }))
        // A third child is optional, and any fourth or later child is measured but never placed.
        if (placeables.lastIndex >= 2) {
            val thirdContent = placeables[2]
            thirdContent.place(
                0,
                lerp(text.height + icon.height, spacing,
                    centre + icon.height + with(scope) { (8.dp).roundToPx() }))
        }
    }
}
