/*
 * Builds the battery report screen as one column: a battery indicator, a top bar, a weighted area
 * that shows the bitmap when there is one, and two stacked action buttons. System back and the top
 * bar both call onDoneClicked. The save button calls onSavePhotoClicked.
 */
package app.util2

import android.graphics.Bitmap
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.screens.BatteryState
import app.image.BitmapContentLambda
import app.ui2.BatteryIndicator
import battery.StateContainer
import battery.rememberContainerState
import composables.AppTheme

/**
 * Column with the two action buttons.
 */
@Composable
fun ActionButtonRow(
    onSave: () -> Unit,
    onDone: () -> Unit,
) {
    // The 52dp side insets make both full-width buttons narrower than the screen.
    Column(
        modifier = Modifier.fillMaxWidth().padding(start = 52.dp, end = 52.dp),
    ) {
        // The first button is wired to onDone, even though onSave is the function's first
        // parameter.
        DefaultActionButton(
            text = StringResources.get(2132017941),
            onClick = onDone,
            modifier = Modifier.fillMaxWidth(),
        )
        Spacer(Modifier.height(16.dp))
        // The second button calls onSave and overrides the color and text style.
        TintedActionButton(
            text = StringResources.get(2132017400),
            onClick = onSave,
            modifier = Modifier.fillMaxWidth(),
            color = AppTheme.colors.primaryText,
            textStyle = AppTheme.typography.presetFour,
        )
    }
}

/**
 * Full Battery Report screen content built with Compose.
 */
@Composable
fun BatteryReportContent(
    batteryState: BatteryState,
    level: Int,
    bitmap: Bitmap?,
    onSavePhotoClicked: () -> Unit,
    onDoneClicked: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Keying remember on onDoneClicked means the back lambda is rebuilt only when the callback
    // changes. OnBackHandler then gets a stable instance across recompositions.
    val onBack = remember(onDoneClicked) { { onDoneClicked() } }
    OnBackHandler(onBack = onBack)

    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        BatteryIndicator(
            batteryState,
            level,
        )

        TopBar(
            onDoneClicked,
            StringResources.get(2132017401),
        )

        // weight(1f) lets this middle column fill whatever height remains between the top bar and
        // the buttons.
        Column(
            modifier = Modifier.padding(start = 32.dp, top = 48.dp, end = 32.dp, bottom = 24.dp).weight(1f),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The container state is remembered, so it survives recomposition of this column.
            val containerState = rememberContainerState()
            StateContainer(
                modifier = Modifier.weight(1f),
                state = containerState,
            ) {
                // When bitmap is null, the container is left empty.
                bitmap?.let {
                    BitmapContentLambda(it)
                }
            }
        }

        Spacer(Modifier.height(24.dp))

        ActionButtonRow(
            onSavePhotoClicked,
            onDoneClicked,
        )

        Spacer(Modifier.height(24.dp))
    }
}
