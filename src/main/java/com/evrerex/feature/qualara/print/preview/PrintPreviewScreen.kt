/*
 * Draws the print screen from the print view model's state flow and sends taps back to it. Each
 * new state recomposes the column: a header line, the photo filling the free height, and at the
 * bottom a control picked by the print state. Print and share work runs in the view model's scope,
 * so it does not end when this composable leaves the screen.
 */
package com.evrerex.feature.qualara.print.preview

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import com.evrerex.feature.qualara.R
import kotlinx.coroutines.launch
import preview.Loading
import preview.Printing
import preview.SendingState
import preview.ShareDoneState

/**
 * The print preview in its plainest form: the films left and the battery, the photo, and its
 * print button (while films remain), the print's progress, or once printed its share button.
 */
@Composable
fun PrintPreviewFragment.PrintPreviewScreen() {
    // collectAsState recomposes the screen each time the view model emits a new state.
    val uiState by state.state.collectAsState()
    val image = uiState.previewState.image
    Column(
        modifier = Modifier.fillMaxSize().background(Color.Black).padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // For example, 5 films and battery level 80 show as "5  80%".
        Text("${uiState.remainingFilms}  ${uiState.batteryState.level}%", color = Color.White)
        if (image != null) {
            // weight(1f) gives the photo all height left over, which pushes the control to the
            // bottom.
            Image(image.asImageBitmap(), contentDescription = null, modifier = Modifier.weight(1f))
        } else {
            // Without a photo, the spacer takes the same height so the control stays in place.
            Spacer(Modifier.weight(1f))
        }
        when (val print = uiState.printState) {
            // In Loading, the button appears only when there is a photo and at least one film.
            // With 0 films or no image yet, this area stays empty.
            Loading -> if (image != null && uiState.remainingFilms > 0) {
                // The print runs in the view model's scope, so recomposing or leaving the screen
                // does not cancel it.
                Button(onClick = { state.viewModelScope.launch { state.printCoroutine() } }) {
                    Text(stringResource(R.string.qualara_print))
                }
            }
            is SendingState -> Text(stringResource(R.string.preview_progress_title), color = Color.White)
            is Printing -> Text("${print.printProgress.toInt()}%", color = Color.White)
            is ShareDoneState -> Button(onClick = { state.viewModelScope.launch { state.cacheBitmap(print.image) } }) {
                Text(stringResource(R.string.qualara_share))
            }
        }
    }
}
