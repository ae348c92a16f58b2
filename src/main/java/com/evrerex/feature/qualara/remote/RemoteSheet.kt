/*
 * Draws the remote screen from the remote view model's state flow. The shutter starts a
 * CameraStateSync against that view model, and the print button calls onPrintClicked. The print
 * view state decides what the image area shows and which print control, if any, sits under it. One
 * flag from the live view state controls both the shutter's colour and whether it takes taps.
 */
package com.evrerex.feature.qualara.remote

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import com.evrerex.feature.qualara.R
import qualara.remote.CameraStateSync
import qualara.remote.Print
import qualara.remote.Preview

/**
 * The remote screen in its plainest form: the films left and the battery, the camera's live view
 * (or the shot's preview once one is taken, with its print button, or the print's progress) and
 * the shutter, a round button that is grey and off while a shot is taken.
 */
@Composable
fun RemoteFragment.RemoteSheet() {
    val uiState by state.state.collectAsState()
    // The flag is read once per recomposition, so the colour and the click handling never
    // disagree.
    val shutterEnabled = uiState.liveViewState.isShutterEnabled
    Column(
        modifier = Modifier.fillMaxSize().background(Color.Black).padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text("${uiState.remainingFilms}  ${uiState.batteryState.level}%", color = Color.White)
        val print = uiState.printViewState
        // The first non-null image wins: the Preview image, then the Print image, then the live
        // view. A Preview without an image falls through both casts to the live view frame.
        val image = (print as? Preview)?.image ?: (print as? Print)?.image ?: uiState.liveViewState.remoteImage
        // With no image at all, the spacer below keeps the shutter at the bottom.
        if (image != null) {
            Image(image.asImageBitmap(), contentDescription = null, modifier = Modifier.weight(1f))
        } else {
            Spacer(Modifier.weight(1f))
        }
        if (print is Preview) {
            // The button stays visible but disabled when the preview does not allow printing.
            Button(onClick = { state.onPrintClicked() }, enabled = print.isPrintEnabled) {
                Text(stringResource(R.string.qualara_print))
            }
        } else if (print is Print) {
            // Progress is truncated, so 42.9 shows as 42%.
            Text("${print.printProgress.toInt()}%", color = Color.White)
        }
        // The shutter is a 72 dp circle rather than a Button, so its colour alone shows whether it
        // can be pressed.
        Box(
            Modifier.size(72.dp).clip(CircleShape)
                .background(if (shutterEnabled) Color.White else Color.Gray)
                .clickable(enabled = shutterEnabled) { state.viewModelScope.launch { CameraStateSync(state).run() } }
        )
    }
}
