/*
 * Draws a faint vertical line at a clamped x position with an icon over it, and stores a
 * ValueHolder as a view tag.
 */
package app.util2

import android.view.View
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import app.imageview.OverlayStyle
import app.camera.dispatch.ValueHolder
import bounds.clamp
import kotlin.math.roundToInt

@Composable
fun OverlayKt(
    radius: Dp,
    offset: Dp,
    backgroundColor: Offset,
    overlayStyle: OverlayStyle
) {
    var iconX = backgroundColor.x
    var iconY = backgroundColor.y
    val density = LocalDensity.current
    val halfIconSizePx = with(density) { (overlayStyle.iconSize / 2).toPx() }
    val widthPx = with(density) { radius.toPx() }
    val heightPx = with(density) { offset.toPx() }
    // The line is clamped into 0 to widthPx, but the icon's x is not.
    val lineX = clamp(iconX, 0.0f, widthPx)
    // Icon offsets are relative to the centre of the box
    iconX -= widthPx / 2
    // With Alignment.Center the offset is from the box centre; height 400px, positionPercent 25
    // and a 24px icon give 100 - 12 - 200 = -112, which puts the icon's centre 12px above the 25%
    // mark.
    iconY = heightPx * overlayStyle.positionPercent / 100.0f - halfIconSizePx - heightPx / 2
    Box(
        modifier = Modifier.size(radius, offset),
        contentAlignment = Alignment.Center
    ) {
        // The alpha applies to the whole canvas, so the line is drawn at 24% opacity.
        Canvas(modifier = Modifier.fillMaxSize().alpha(0.24f)) {
            drawLine(
                color = overlayStyle.tint,
                start = Offset(lineX, 0.0f),
                end = Offset(lineX, size.height)
            )
        }
        Icon(
            painter = painterResource(overlayStyle.iconRes),
            contentDescription = null,
            modifier = Modifier
                .offset { IntOffset(iconX.roundToInt(), iconY.roundToInt()) }
                .size(overlayStyle.iconSize),
            tint = overlayStyle.tint
        )
    }
}

fun View.setOverlayTag(value: ValueHolder?) {
    // The value is stored under the frameLayoutInner id, so getTag with that id returns it.
    setTag(R.id.frameLayoutInner, value)
}
