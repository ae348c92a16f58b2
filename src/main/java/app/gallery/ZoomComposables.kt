/*
 * Compose UI for a zoom menu that shows either a compact circular badge with the zoom level or an
 * expanded panel with a focal-length caption, zoom-out and zoom-in hold icons and a position
 * slider. ZoomMenuAnimated picks the form from menuExpansionState and cross-fades between them.
 * Tapping the badge asks the caller to expand through onExpansionStateChange, and the caller owns
 * that state, since nothing here sends a collapse. The icons report start and stop actions through
 * onZoomAction, while the slider only displays the level passed in.
 */
package app.gallery

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.evrerex.oneleicaapp.R
import java.util.Locale
import theme.AppTheme
import theme.ControlIconTint
import theme.LocalAppColors
import theme.LocalAppTypography

/**
 * Collapsed form of the menu; a click only ever sends ExpansionState.Expanded, so returning to the
 * collapsed form depends on the caller.
 */
@Composable
fun ZoomLevelLabel(
    zoomLevel: Short,
    onExpansionStateChange: (ExpansionState) -> Unit,
    modifier: Modifier = Modifier,
    size: Dp = 44.dp
) {
    Box(
        modifier = modifier
            .size(size)
            .border(2.dp, LocalAppColors.current.outline, CircleShape)
            .clickable { onExpansionStateChange(ExpansionState.Expanded) },
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = zoomLevel.toString(),
            style = LocalAppTypography.current.label,
            color = LocalAppColors.current.textPrimary
        )
    }
}

/**
 * Expanded form of the menu; it changes no zoom itself, so the caller must turn the icons' actions
 * into new zoomLevel values for the caption and slider to move.
 */
@Composable
fun ZoomControls(
    zoomLevel: Short,
    minZoomLevel: Short,
    maxZoomLevel: Short,
    modifier: Modifier = Modifier,
    width: Dp = 272.dp,
    onZoomAction: (ZoomAction) -> Unit,
) {
    Column(
        modifier = modifier
            .width(width)
            .background(LocalAppColors.current.surface, RoundedCornerShape(16.dp))
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(18.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        ZoomMenuLabels(zoomLevel)

        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            ZoomActionIcon(
                iconRes = R.drawable.ic_zoom_out,
                pressAction = ZoomAction.ZoomOutStart,
                releaseAction = ZoomAction.ZoomOutStop,
                onZoomAction = onZoomAction
            )
            // weight(1f) gives the slider whatever width the two fixed 26dp icons leave, and the
            // padding is applied inside that space so the track stops short of both icons.
            ZoomSlider(
                zoomLevel,
                minZoomLevel,
                maxZoomLevel,
                Modifier
                    .weight(1f)
                    .padding(horizontal = 12.dp)
            )
            ZoomActionIcon(
                iconRes = R.drawable.ic_zoom_in,
                pressAction = ZoomAction.ZoomInStart,
                releaseAction = ZoomAction.ZoomInStop,
                onZoomAction = onZoomAction
            )
        }
    }
}

@Composable
fun ZoomMenuAnimated(
    zoomLevel: Short,
    minZoomLevel: Short,
    maxZoomLevel: Short,
    menuExpansionState: ExpansionState,
    menuVisible: Boolean,
    onExpansionStateChange: (ExpansionState) -> Unit,
    onZoomAction: (ZoomAction) -> Unit,
    modifier: Modifier = Modifier
) {
    // When menuVisible is false the menu is dimmed to half opacity rather than removed, so it
    // stays composed and still reacts to taps.
    AnimatedContent(
        targetState = menuExpansionState,
        modifier = modifier.alpha(if (menuVisible) 1.0f else 0.5f),
        transitionSpec = { fadeIn() togetherWith fadeOut() },
        contentAlignment = Alignment.Center,
        label = "Zoom menu expansion animation"
    ) { state ->
        if (state == ExpansionState.Expanded) {
            ZoomControls(zoomLevel, minZoomLevel, maxZoomLevel, onZoomAction = onZoomAction)
        } else {
            ZoomLevelLabel(zoomLevel, onExpansionStateChange)
        }
    }
}

// Icon button for zoom actions: pressing sends pressAction, releasing sends releaseAction
@Composable
fun ZoomActionIcon(
    iconRes: Int,
    pressAction: ZoomAction,
    releaseAction: ZoomAction,
    modifier: Modifier = Modifier,
    onZoomAction: (ZoomAction) -> Unit
) {
    // pressed is read only inside graphicsLayer, so toggling it updates the layer's scale without
    // recomposing the Icon.
    var pressed by remember { mutableStateOf(false) }
    Icon(
        painter = painterResource(iconRes),
        contentDescription = null,
        modifier = modifier
            .size(26.dp)
            .graphicsLayer {
                val scale = if (pressed) 0.85f else 1f
                scaleX = scale
                scaleY = scale
            }
            .pointerInput(Unit) {
                // onPress suspends for the whole press: it sends pressAction, waits in
                // tryAwaitRelease until the finger lifts or the gesture is cancelled, then sends
                // releaseAction, so a held button yields one start and one stop.
                detectTapGestures(
                    onPress = {
                        pressed = true
                        onZoomAction(pressAction)
                        tryAwaitRelease()
                        pressed = false
                        onZoomAction(releaseAction)
                    }
                )
            },
        tint = ControlIconTint
    )
}

@Composable
fun ZoomMenuLabels(zoomLevel: Short) {
    Row {
        // The caption is uppercased with the device's default locale.
        Text(
            text = stringResource(R.string.live_view_optical_zoom).uppercase(Locale.getDefault()),
            style = AppTheme.typography.label,
            color = AppTheme.colors.textSecondary
        )
        Spacer(modifier = Modifier.size(4.dp))
        // zoomLevel is passed as the format argument of the focal length string.
        Text(
            text = stringResource(R.string.live_view_focal_length, zoomLevel),
            style = AppTheme.typography.label,
            color = AppTheme.colors.textPrimary
        )
    }
}

// Track with a marker placed at the current zoom's position between min and max
@Composable
fun ZoomSlider(
    zoomLevel: Short,
    minZoomLevel: Short,
    maxZoomLevel: Short,
    modifier: Modifier,
    trackColor: Color = Color(0xFF4D4D4D),
    trackHeight: Dp = 2.dp,
    indicatorColor: Color = Color(0xFF4D4D4D),
    indicatorWidth: Dp = 2.dp,
    indicatorHeight: Dp = 8.dp,
    shape: RoundedCornerShape = RoundedCornerShape(4.dp)
) {
    // Fraction of the range covered by the current level, e.g. min 24, max 70, zoom 35 gives 11 /
    // 46 ≈ 0.24; an empty range is forced to 0 to avoid dividing by zero, and the value is not
    // clamped, so a level outside min..max gives a fraction below 0 or above 1.
    val fraction = if (maxZoomLevel == minZoomLevel) 0f else (zoomLevel - minZoomLevel).toFloat() / (maxZoomLevel - minZoomLevel)
    BoxWithConstraints(
        modifier = modifier,
        contentAlignment = Alignment.CenterStart
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(trackHeight)
                .background(trackColor, shape)
        )
        // Shifting by half the indicator width centres the marker on its point, e.g. a 200dp track
        // at fraction 0.25 puts the marker's left edge at 50 - 1 = 49dp.
        Box(
            modifier = Modifier
                .offset(x = maxWidth * fraction - indicatorWidth / 2)
                .size(indicatorWidth, indicatorHeight)
                .background(indicatorColor, shape)
        )
    }
}
