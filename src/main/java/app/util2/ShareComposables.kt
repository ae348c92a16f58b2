/*
 * Compose layout for a share screen. ShareContent stacks an optional header, a top bar, a title
 * and a capturable preview. Below them come a switch that shows or hides the timestamp and a
 * two-button ActionRow. ShareContent owns the showTime state, and both the preview and the switch
 * read it. Sharing captures the preview at click time, while the second button and system back
 * both call onDoneClicked. EmptyState is a separate icon-and-label row scaled by a density factor.
 * The last two modifiers only clip.
 */
package app.util2

import android.graphics.Bitmap
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.media.ShareItem
import app.share.ShareHeader
import theme.ThemeColors
import app.theme.ThemeTypography
import app.ui.SwitchIndicator
import app.ui.appColors
import app.ui.appTypography
import java.time.LocalDateTime

/**
 * Two full-width buttons inside fixed 52dp side margins, separated by 16dp. The first button is
 * the filled primary style and the second uses the secondary style with the theme button text
 * style.
 */
@Composable
fun ActionRow(
    firstAction: () -> Unit,
    secondAction: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 52.dp, end = 52.dp)
    ) {
        ShareComposablesActionButton(
            text = stringResource(2132017976),
            onClick = firstAction,
            modifier = Modifier.fillMaxWidth()
        )

        Spacer(modifier = Modifier.height(16.dp))

        ShareComposablesSecondaryButton(
            text = stringResource(2132017941),
            onClick = secondAction,
            modifier = Modifier.fillMaxWidth(),
            textStyle = ThemeTypography.current.button
        )
    }
}

/**
 * Every dp and sp here is multiplied by density. With density 1.5, the top gap becomes 24dp, the
 * icon 36dp, the icon-to-text gap 13.5dp and the text 18sp.
 */
@Composable
fun EmptyState(
    density: Float,
) {
    Column {
        Spacer(modifier = Modifier.height(16.dp * density))

        Row(
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(R.drawable.ic_media_1),
                contentDescription = null,
                modifier = Modifier
                    .size(24.dp * density)
            )

            Spacer(modifier = Modifier.width(9.dp * density))

            val label = stringResource(R.string.text_16)
            Text(
                text = label.uppercase(),
                color = ThemeColors.current.primary,
                fontSize = 12.sp * density,
                style = ThemeTypography.current.caption
            )
        }
    }
}

@Composable
fun ShareContent(
    mediaItem: ShareItem?,
    index: Int,
    bitmap: Bitmap?,
    time: LocalDateTime?,
    onShareClicked: (Any?) -> Unit,
    onDoneClicked: () -> Unit,
    modifier: Modifier
) {
    // System back behaves the same as the done action.
    BackHandler { onDoneClicked() }

    // Starts on only when a time is supplied. The state is remembered without a key, so a later
    // change of time does not reset the user's choice.
    var showTime by remember {
        mutableStateOf(time != null)
    }

    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        if (mediaItem != null) {
            ShareHeader(mediaItem, index, null)
        }

        ShareTopBar(onDoneClicked)

        val title = stringResource(R.string.text_15)
        Text(
            text = title,
            modifier = Modifier.padding(horizontal = 72.dp),
            color = appColors.primary,
            textAlign = TextAlign.Center,
            style = appTypography.title
        )

        // The preview lives in its own view so that it can be captured when sharing
        val capturePreview = rememberCapturableContent(modifier = Modifier.weight(1f)) {
            // The preview reads showTime, so flipping the switch redraws it and changes what the
            // capture returns. The weight makes it fill the vertical space the other rows leave.
            SharePreview(bitmap, time, showTime)
        }

        // The toggle row exists only when there is a time to show.
        if (time != null) {
            // The whole row is the toggle target with the Switch role. The indicator gets a null
            // onCheckedChange, so taps and accessibility go through the row alone.
            Row(
                modifier = Modifier
                    .height(48.dp)
                    .toggleable(
                        value = showTime,
                        enabled = true,
                        role = Role.Switch,
                        onValueChange = { showTime = it }
                    )
                    .padding(horizontal = 8.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                val toggleLabel = stringResource(R.string.text_14)
                Text(
                    text = toggleLabel,
                    color = appColors.secondary,
                    style = appTypography.label
                )

                Spacer(modifier = Modifier.width(8.dp))

                SwitchIndicator(
                    checked = showTime,
                    onCheckedChange = null,
                    width = 34,
                    height = 20
                )
            }
        }

        Spacer(modifier = Modifier.height(24.dp))

        // capturePreview runs only when the first button is clicked, so the shared value reflects
        // the current showTime setting.
        ActionRow(
            firstAction = { onShareClicked(capturePreview()) },
            secondAction = onDoneClicked
        )

        Spacer(modifier = Modifier.height(24.dp))
    }
}

/**
 * Applies only a clip to the given shape and nothing else.
 */
fun Modifier.withColorFilter(colorFilter: Shape) =
    this.clip(colorFilter)


/**
 * Applies only a clip to the layout bounds.
 */
fun Modifier.withoutColorFilter() =
    this.clipToBounds()
