/*
 * Compose helpers: a one-line uppercase label on a rounded coloured background, a switch whose
 * gesture observer and position provider are built from an s0.K_2 state, and a check of that
 * state's position against text bounds.
 */
package app.util2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.detectDownAndDragGesturesWithObserver
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import theme.local.LocalCameraPresets
import theme.local.LocalThemeColors

@Composable
fun DrawStyledText(
    text: String,
    modifier: Modifier = Modifier,
    backgroundColor: Color = LocalThemeColors.current.backgroundColor(),
    style: TextStyle = LocalCameraPresets.current.presetSeven,
    textColor: Color = LocalThemeColors.current.textColor(),
    fontSize: TextUnit = LocalCameraPresets.current.presetSeven.fontSize,
    cornerRadius: Dp = 3.dp,
) {
    // clip comes before background so the fill takes the rounded shape, and padding comes after it
    // so the padding sits inside the coloured area.
    Text(
        text = text.uppercase(),
        modifier = modifier
            .clip(RoundedCornerShape(cornerRadius))
            .background(backgroundColor)
            .padding(horizontal = 6.dp, vertical = 4.dp),
        color = textColor,
        fontSize = fontSize,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        style = style,
    )
}

@Composable
public fun CheckBoxSwitch(checked: Boolean, modifier: z1.h_2, state: s0.K_2) {

    // Both objects are rebuilt whenever checked or state changes; the order of keys in remember
    // does not matter.
    val observer = remember(checked, state) { s0.J_2(state, checked) }
    val positionProvider = remember(state, checked) { s0.L_2(state, checked) }

    // Keying pointerInput on observer restarts drag detection whenever a new observer is
    // remembered.
    SwitchContent(
        positionProvider,
        checked,
        modifier,
        state.j().selection.reversed,
        DpSize.Zero,
        Modifier.pointerInput(observer) { detectDownAndDragGesturesWithObserver(observer) },
    )
}

public fun s0.K_2.isPositionInBounds(second: Boolean): Boolean {
    // Returns false when d is null or its c() gives null; otherwise the position from i(second)
    // must lie within the bounds, edges included.
    val textLayoutResult = this.d?.let { it.c() } ?: return false
    val textBounds = ClickableShape.bounds(textLayoutResult)
    val position = this.i(second)
    return position.x in textBounds.left..textBounds.right &&
            position.y in textBounds.top..textBounds.bottom
}
