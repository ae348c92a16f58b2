/*
 * Draws a pair of single-line labels whose Row weights and opacity follow a 0 to 100 value, and a
 * region that opens a context menu on a secondary-button press. AfterLabel and BeforeLabel turn
 * that value into a weight and an alpha for LabelLayout, which hides text that doesn't fit.
 * MenuArea stores an OpenMenuStatus in the shared MenuState, and MenuPopupIfOpen shows the popup
 * while that status stays open.
 */
package app.util2

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.round
import androidx.compose.ui.unit.sp
import contextmenu.MenuPopup
import contextmenu.MenuPositionProvider
import contextmenu.MenuState
import contextmenu.OpenMenuStatus
import contextmenu.menuGesturesKey
import platform.MenuItems
import theme.LabelTextColor
import theme.ShadowColor
import themelocals.LocalAppTypography
import java.util.Locale

@Composable
fun RowScope.AfterLabel(
    modifier: Modifier = Modifier,
    bottomAlpha: Float,
    text: String = stringResource(2132017954).uppercase(Locale.ROOT),
    textColor: Color = LabelTextColor,
    textStyle: FontWeight = FontWeight.Medium,
    fontSize: TextUnit = 12.sp
) {
    // Fade out
    val transparency = 1.0f - bottomAlpha / 100.0f
    // Row weights must be above zero, so bottomAlpha 100 gets 0.001; bottomAlpha 30 gives 0.7 and
    // BeforeLabel with topAlpha 30 gives 0.3, so for the same value the two weights add to 1.
    val letter = if (transparency < 0.001f) 0.001f else transparency
    // Above 50 the fraction transparency * 2 falls from 1 to 0 as bottomAlpha goes from 50 to 100;
    // bottomAlpha 75 passes 0.5.
    val m = if (bottomAlpha > 50.0f) interpolate(0.0f, 1.0f, transparency * 2) else 1.0f
    
    LabelLayout(
        text = text,
        modifier = modifier.weight(letter),
        textStyle = textColor,
        fontFamily = textStyle,
        fontSize = fontSize,
        alpha = m
    )
}

@Composable
fun RowScope.BeforeLabel(
    modifier: Modifier = Modifier,
    topAlpha: Float,
    text: String = stringResource(2132017963).uppercase(Locale.ROOT),
    textColor: Color = LabelTextColor,
    textStyle: FontWeight = FontWeight.Medium,
    fontSize: TextUnit = 12.sp
) {
    // Fade in
    val transparency = topAlpha / 100.0f
    val letter = if (transparency < 0.001f) 0.001f else transparency
    // This mirrors AfterLabel: topAlpha 25 passes 0.5 as the fraction, and from 50 on the alpha is
    // 1.
    val m = if (topAlpha < 50.0f) interpolate(0.0f, 1.0f, transparency * 2) else 1.0f
    
    LabelLayout(
        text = text,
        modifier = modifier.weight(letter),
        textStyle = textColor,
        fontFamily = textStyle,
        fontSize = fontSize,
        alpha = m
    )
}

@Composable
fun LabelLayout(
    text: String,
    modifier: Modifier,
    textStyle: Color,
    fontFamily: FontWeight,
    fontSize: TextUnit,
    alpha: Float
) {
    // The state starts from the first alpha; each text layout then sets it to 0 if the single line
    // overflows, else back to alpha, so a clipped label is hidden.
    val labelAlpha = remember { mutableFloatStateOf(alpha) }
    val style = LocalAppTypography.current.label.copy(
        shadow = Shadow(color = ShadowColor.copy(alpha = 0.5f), blurRadius = 24.0f)
    )
    Text(
        text = text,
        modifier = modifier.alpha(labelAlpha.floatValue).padding(vertical = 12.dp),
        color = textStyle,
        fontSize = fontSize,
        fontWeight = fontFamily,
        textAlign = TextAlign.Center,
        maxLines = 1,
        onTextLayout = { result ->
            labelAlpha.floatValue = if (result.hasVisualOverflow) 0.0f else alpha
        },
        style = style
    )
}

@Composable
fun MenuPopupIfOpen(
    state: MenuState,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
    menuItems: MenuItems
) {
    val status = state.status
    if (status !is OpenMenuStatus) return
    // The provider is keyed on the status, so each new open position builds one at that offset,
    // rounded to whole pixels.
    val positionProvider = remember(status) { MenuPositionProvider(status.offset.round()) }
    MenuPopup(positionProvider, onDismiss, menuItems)
}

@Composable
fun MenuArea(
    state: MenuState,
    onDismiss: () -> Unit,
    menuItems: MenuItems,
    modifier: Modifier = Modifier,
    enabled: Boolean,
    content: @Composable () -> Unit
) {
    // Secondary-button presses open the menu at the pointer position
    val areaModifier = if (enabled) {
        modifier.pointerInput(menuGesturesKey) {
            awaitEachGesture {
                // Each gesture waits for a secondary-button press with every change going down,
                // then opens the menu at the first change's position.
                val down = awaitAllFetched()
                state.status = OpenMenuStatus(down.position)
            }
        }
    } else {
        modifier
    }
    // propagateMinConstraints passes the box's minimum size on to content.
    Box(modifier = areaModifier, propagateMinConstraints = true) {
        content()
        MenuPopupIfOpen(state, onDismiss, menuItems = menuItems)
    }
}
