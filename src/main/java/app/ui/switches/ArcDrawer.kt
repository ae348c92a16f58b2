/*
 * Draws a switch: a rounded track that fills the whole draw area, then a round thumb on top at an
 * animated horizontal position. Dp sizes are converted to pixels on every draw.
 */
package app.ui.switches

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.Dp

class ArcDrawer(
    val color: Color,
    val cornerRadiusX: Dp,
    val cornerRadiusY: Dp,
    val thumbColor: Color,
    val thumbRadius: Dp,
    val progress: State<Float>,
) : (DrawScope) -> Unit {

    /**
     * progress.value is used directly as the thumb's x centre in pixels, so a value of 0 centres
     * the thumb on the left edge.
     */
    override fun invoke(drawScope: DrawScope) {
        with(drawScope) {
            drawRoundRect(
                color = color,
                cornerRadius = CornerRadius(cornerRadiusX.toPx(), cornerRadiusY.toPx()),
            )
            // Thumb is centred vertically at the animated horizontal position
            drawCircle(
                color = thumbColor,
                radius = thumbRadius.toPx(),
                center = Offset(progress.value, size.height / 2),
            )
        }
    }
}
