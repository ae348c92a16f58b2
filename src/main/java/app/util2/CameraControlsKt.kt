/*
 * Builds the Compose parts of a connected-camera header, plus a link check for annotated text. The
 * panel checks the shown fraction first, then draws the camera controls on a themed surface. The
 * container passes its children to a header measure policy, which is rebuilt only when the
 * fraction or the visible sections change. The button gives an icon a bordered, rounded, clickable
 * frame. The header row pairs a caption with an icon, and every color comes from AppTheme.
 */
package app.util2

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.minimumInteractiveComponentSize
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import app.R
import app.theme2.disabledAlpha
import theme.AppTheme
import ui.cameraheader.ConnectedCameraControlContent
import ui.cameraheader.ConnectedCameraHeaderState
import ui.cameraheader.HeaderMeasurePolicy

@Composable
fun CameraControlsPanel(
    state: ConnectedCameraHeaderState,
    onLeicaLooksClicked: () -> Unit,
    onRemoteClicked: () -> Unit,
    onExpandClicked: () -> Unit,
    onDisconnectClicked: () -> Unit,
    onCameraSettingsClicked: () -> Unit,
    onDownloadAssistantClicked: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Fails fast with IllegalArgumentException for values outside 0 to 1, such as 1.2, and also
    // for NaN, which lies in no range.
    require(state.contentShownFraction in 0f..1f) { "${state.contentShownFraction} is not in 0..1 range." }
    Surface(
        modifier = modifier,
        color = AppTheme.colors.surface,
    ) {
        // The callbacks are passed by position in an order unlike this function's own parameter
        // list. They all have the type () -> Unit, so a swap would still compile and would wire a
        // button to the wrong action.
        ConnectedCameraControlContent(
            state,
            onDisconnectClicked,
            onLeicaLooksClicked,
            onExpandClicked,
            onCameraSettingsClicked,
            onRemoteClicked,
            onDownloadAssistantClicked,
        )
    }
}

/**
 * The modifier has no default, so every caller must supply the header's size and placement.
 */
@Composable
fun ControlsHeader(
    modifier: Modifier,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = stringResource(2132017596),
            modifier = Modifier.padding(bottom = 8.dp),
            color = AppTheme.colors.onSurface,
            style = AppTheme.typography.caption,
        )
        // The icon has no content description, so accessibility services read only the caption.
        Icon(
            painter = painterResource(id = R.drawable.ic_content_copy_black_24dp),
            contentDescription = null,
            tint = AppTheme.colors.onSurface,
        )
    }
}

@Composable
fun ContentContainer(
    contentShownFraction: Float,
    hasControls: Boolean,
    hasActions: Boolean,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    // The measure policy only changes when the shown fraction or the visible sections change.
    Layout(
        modifier = modifier,
        measurePolicy =
        remember(contentShownFraction, hasControls, hasActions) {
            // A new policy instance replaces the old one only when one of the three remembered
            // keys changes, for example when the fraction moves from 0.5 to 0.6.
            HeaderMeasurePolicy(
                contentShownFraction = contentShownFraction,
                hasControls = hasControls,
                hasActions = hasActions
            )
        },
        content = content
    )
}

@Composable
fun IconLabelButton(
    @DrawableRes icon: Int,
    @StringRes label: Int,
    enabled: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
) {
    // The minimum interactive size is applied first, so the touch target reaches at least the
    // Material minimum before clipping. Clipping comes before clickable so the ripple stays inside
    // the 8 dp rounded corners, and the border uses the same shape so the two match.
    Box(
        modifier = modifier
            .minimumInteractiveComponentSize()
            .clip(RoundedCornerShape(8.dp))
            .border(
                width = 1.dp,
                color = AppTheme.colors.outline,
                shape = RoundedCornerShape(8.dp)
            )
            .clickable(
                interactionSource = interactionSource,
                indication = ripple(),
                enabled = enabled,
                role = Role.Button,
                onClick = { onClick() },
            ),
        contentAlignment = Alignment.Center,
    ) {
        // The label serves only as the content description, so accessibility services speak it but
        // it is never shown as text.
        Icon(
            painter = rememberVectorPainter(ImageVector.vectorResource(id = icon)),
            contentDescription = stringResource(label),
            modifier = Modifier
                .padding(horizontal = 32.dp, vertical = 16.dp)
                .disabledAlpha(enabled),
            tint = AppTheme.colors.primary,
        )
    }
}

/**
 * Whether any link annotation overlaps the whole range of [text].
 */
fun hasUrlAnnotation(text: AnnotatedString): Boolean {
    // The range runs from 0 to text.length, so it covers every character of the text.
    return text.hasLinkAnnotations(0, text.length)
}
