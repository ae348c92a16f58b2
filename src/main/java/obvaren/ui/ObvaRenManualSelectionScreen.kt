/*
 * Shows a back button above a scrolling list with one row per entry of uiState.selectableLenses,
 * each row a radio button and the lens's title. Tapping a row or its radio button passes the mode
 * and its titled lens to onSelect. The radio button is on when that titled lens equals
 * uiState.selectedLens.
 */
package obvaren.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.lens.LensMode
import app.lens.LensSelectMode
import app.lens.TitledLens
import com.evrerex.oneleicaapp.R

/** The lenses to pick by hand, the camera's current one marked. */
@Composable
fun ObvaRenManualSelectionScreen(
    uiState: ObvaRenManualSelectionUiState,
    onBack: () -> Unit,
    onSelect: (LensSelectMode, TitledLens) -> Unit,
) {
    Column(Modifier.fillMaxWidth()) {
        TextButton(onClick = onBack) { Text(stringResource(R.string.lens_selection_back)) }
        LazyColumn {
            // Each selectable entry must be a LensMode, or the cast throws ClassCastException. The
            // titled lens is derived from the mode once per row and reused for the click, the
            // radio state and the label.
            items(uiState.selectableLenses) { mode ->
                val lens = (mode as LensMode).getTitleRes()
                Row(
                    Modifier.fillMaxWidth().clickable { onSelect(mode, lens) }.padding(horizontal = 16.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Row and radio button send the same arguments, so either one selects the
                    // lens. The comparison uses equals, so a selected lens that is only equal in
                    // value still counts as selected.
                    RadioButton(selected = lens == uiState.selectedLens, onClick = { onSelect(mode, lens) })
                    Text(stringResource(lens.title))
                }
            }
        }
    }
}
