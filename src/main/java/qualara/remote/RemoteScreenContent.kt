/*
 * Draws the review settings content: a header whose Done button calls onDismiss, the flash mode
 * choice and, for one shutter mode only, the self timer choice. Current values are read from
 * liveViewState and choices leave through onShutter and onOption; the composable keeps no state,
 * so a new choice shows only after the caller passes an updated liveViewState.
 */
package qualara.remote

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.util2.FlashModeOption
import app.util2.SelfTimerOptionSelector
import app.util2.StringResources
import app.util2.TintedActionButton

@Composable
internal fun RemoteScreenContent(
    liveViewState: LiveViewState,
    onShutter: (FlashOption) -> Unit,
    onOption: (SelfTimerOption) -> Unit,
    onDismiss: () -> Unit,
) {
    val modifier = Modifier
        .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 24.dp)
    Column(modifier = modifier) {
        val contentAlignment = Alignment.CenterVertically
        Row(verticalAlignment = contentAlignment) {
            Text(StringResources.text(R.string.review_settings))
            // The weighted spacer takes all spare width in the row, pushing the Done button to the
            // far end.
            val weightModifier = Modifier.weight(1f)
            Spacer(weightModifier)
            val string = StringResources.text(R.string.done)
            TintedActionButton(string, onDismiss)
        }
        // Fixed 28 dp gap between the header row and the flash options.
        val size = Modifier.height(28.dp)
        Spacer(size)
        val flashOption = liveViewState.flashOption
        FlashModeOption(flashOption, onShutter)
        val shutterMode = liveViewState.shutterMode
        // The self timer choice is only offered for this shutter mode tab.
        if (shutterMode == 2132018302) {
            // The 32 dp gap sits inside the check, so it appears only together with the self timer
            // selector.
            val spacerHeight = Modifier.height(32.dp)
            Spacer(spacerHeight)
            val selfTimerOption = liveViewState.selfTimerOption
            SelfTimerOptionSelector(selfTimerOption, onOption)
        }
    }
}
