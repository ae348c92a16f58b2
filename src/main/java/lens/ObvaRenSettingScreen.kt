/*
 * Draws the lens detection setting as four radio rows from ObvaRenUiState and reports taps through
 * the two callbacks. It keeps no state of its own, so the marked row changes only when the caller
 * passes a new uiState. The auto and off rows send a finished mode to onModeClicked. The two
 * manual rows only report their ManualSelectionType.
 */
package lens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.lens.AutoLensMode
import app.lens.LensSelectMode
import app.lens.ManualMLensMode
import app.lens.ManualRLensMode
import app.lens.OffLensMode
import com.evrerex.oneleicaapp.R
import com.evrerex.oneleicaapp.settings.camera.obvaRen.data.ManualSelectionType

/** Lens detection: automatic, off, or a lens picked by hand, the camera's current choice marked. */
@Composable
fun ObvaRenSettingScreen(
    uiState: ObvaRenUiState,
    onModeClicked: (LensSelectMode) -> Unit,
    onManualSelectionClicked: (ManualSelectionType) -> Unit,
) {
    Column(Modifier.fillMaxWidth()) {
        // The mode sent is built with false, while a row is marked by the current mode's type
        // alone, whatever its flag.
        Choice(stringResource(R.string.lens_detection_auto), uiState.mode is AutoLensMode) { onModeClicked(AutoLensMode(false)) }
        Choice(stringResource(R.string.lens_detection_off), uiState.mode is OffLensMode) { onModeClicked(OffLensMode(false)) }
        // A chosen lens adds a space and its title to the row's label; with no lens the suffix is
        // empty and the label stands alone.
        val mLens = uiState.selectedManualMLens?.let { " " + stringResource(it.title) }.orEmpty()
        Choice(stringResource(R.string.lens_detection_manual_m) + mLens, uiState.mode is ManualMLensMode) {
            onManualSelectionClicked(ManualSelectionType.ManualM)
        }
        val rLens = uiState.selectedManualRLens?.let { " " + stringResource(it.title) }.orEmpty()
        Choice(stringResource(R.string.lens_detection_manual_r) + rLens, uiState.mode is ManualRLensMode) {
            onManualSelectionClicked(ManualSelectionType.ManualR)
        }
    }
}

@Composable
private fun Choice(text: String, selected: Boolean, onClick: () -> Unit) {
    // The row and its radio button share onClick, so a tap on the text or on the button does the
    // same thing.
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        RadioButton(selected = selected, onClick = onClick)
        Text(text)
    }
}
