/*
 * Draws a zoom slider inside a BoxWithConstraints. It places a full-width track box first, then a
 * thumb box pushed right by start padding to an animated offset derived from maxWidth.
 */
package app.gallery

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.coerceAtLeast
import androidx.compose.ui.unit.dp
import t0.V0_2

class ZoomSliderContent(val trackHeight: Dp, val backgroundColor: Color, val shape: Shape, val thumbSize: Dp, val progressLimit: Float, val thumbHeight: Dp, val thumbColor: Color) : Function1<BoxWithConstraintsScope, Unit> {
    @Composable
    override fun invoke(scope: BoxWithConstraintsScope) {
        Box(modifier = Modifier.height(trackHeight).fillMaxWidth().background(backgroundColor, shape))

        // Thumb offset, kept inside the track
        val availableWidth = scope.maxWidth
        val maxOffset = scope.maxWidth * progressLimit
        // The target is the smaller of the room left for the thumb and progressLimit times the
        // width. For example, with maxWidth 200dp, thumb 24dp and limit 0.5, min(176, 100) gives
        // 100dp. With limit 1 the thumb stops at 176dp, so it stays inside the track.
        val animatedValue = animateFloatAsState(
            minOf((availableWidth - thumbSize).value, maxOffset.value),
            V0_2.b,
            label = "Zoom slider progress animation"
        )
        // The offset is negative when the thumb is wider than maxWidth or when progressLimit is
        // negative. Compose padding rejects negative values, so the offset is clamped to 0.dp.
        val offset = Dp(animatedValue.value).coerceAtLeast(0.dp)

        Box(modifier = Modifier.padding(start = offset).height(thumbHeight).width(thumbSize).background(thumbColor, shape))
    }
}
