/*
 * Shows a scaffolded list of lenses from ObvaRenManualSelectionUiState, with one clickable row per
 * entry under a top bar titled from uiState.title. The screen holds no state: the selection lives
 * in uiState, and clicks go back through onLensClicked for the caller to update it. Each row
 * resolves its own title and marks itself when it equals uiState.selectedLens.
 */
package app.camera.util

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.material.Icon
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.lens.ObvaRenManualSelectionUiStateLens
import app.theme.AppTheme
import app.util2.IconPainter
import app.util2.StringResources

object LensScreen {
    @Composable
    fun showLensScreen(
        uiState: ObvaRenManualSelectionUiState,
        onBackClicked: () -> Unit,
        onLensClicked: (ObvaRenManualSelectionUiStateLens) -> Unit
    ) {
        // The Scaffold receives the systemBars insets while the top bar consumes only the top and
        // horizontal sides, so paddingValues carries the remaining space the list must avoid.
        Scaffold(
            contentWindowInsets = WindowInsets.systemBars,
            topBar = {
                TopBarScaffold.showTopBarContent(
                    title = { Text(text = StringResources.resolve(uiState.title)) },
                    onBackClicked = onBackClicked,
                    containerColor = AppTheme.colors.background
                )
            },
            content = { paddingValues ->
                Column(modifier = Modifier.padding(paddingValues)) {
                    // hasIndividualLenses is true for every entry equal to selectedLens by ==, so
                    // duplicate entries would all be marked, and a selectedLens that is not in the
                    // list marks none.
                    uiState.lenses.forEach { lens ->
                        showLensHeader(
                            perspectiveRes = lens,
                            hasIndividualLenses = lens == uiState.selectedLens,
                            modifier = Modifier.clickable { onLensClicked(lens) }
                        )
                    }
                }
            }
        )
    }

    @Composable
    fun showLensHeader(
        perspectiveRes: ObvaRenManualSelectionUiStateLens,
        hasIndividualLenses: Boolean,
        modifier: Modifier
    ) {
        // The 48dp minimum height keeps each row a usable touch target even though the text itself
        // has only top padding.
        Row(
            modifier = modifier.defaultMinSize(minHeight = 48.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            val resolvedPerspective: String = StringResources.resolve(perspectiveRes.title)
            // weight(1f) gives the title all the width the icon leaves, which pushes the icon to
            // the row's end; without the icon the text fills the row.
            Text(
                text = resolvedPerspective,
                modifier = Modifier
                    .padding(top = 16.dp)
                    .weight(1f)
            )
            // The marker icon has a null content description, so the selection is shown visually
            // only.
            if (hasIndividualLenses) {
                Icon(
                    painter = IconPainter.painter(2131231025, 0),
                    contentDescription = null,
                    modifier = Modifier.padding(horizontal = 16.dp)
                )
            }
        }
    }
}
