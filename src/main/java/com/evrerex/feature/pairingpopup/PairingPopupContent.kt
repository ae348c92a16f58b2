/*
 * Shows the camera that pairing offers as a bottom sheet over a dimmed screen. The sheet passes
 * the user's choice back through the two callbacks: onPair with the camera's advertisement,
 * onCancel otherwise. The screen itself holds no state; what it shows comes from PairingPopupState
 * alone.
 */
package com.evrerex.feature.pairingpopup

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.bluetooth.PairingPopupState
import com.evrerex.bluetooth.ble.domain.AdvertisementData

/** The offered camera in a sheet at the bottom: pair it, or not now (also a tap beside the sheet). */
@Composable
fun PairingPopupContent(state: PairingPopupState, onCancel: () -> Unit, onPair: (AdvertisementData) -> Unit) {
    // With no camera on offer, the composable returns before emitting anything, so nothing is
    // drawn and no tap is caught.
    val camera = state.pairableCamera ?: return
    // The colour is ARGB: 0x99 alpha over black dims what lies behind to about 60 %. Tapping this
    // scrim cancels.
    Box(Modifier.fillMaxSize().background(Color(0x99000000)).clickable(onClick = onCancel), contentAlignment = Alignment.BottomCenter) {
        Surface(Modifier.fillMaxWidth().clickable(enabled = false) {}, shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)) {
            Column(Modifier.padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                // The image carries no content description because the title below already names
                // the camera.
                Image(painterResource(camera.image), contentDescription = null, modifier = Modifier.size(96.dp))
                // The title's format string gets the advertised camera name as its argument.
                Text(
                    stringResource(R.string.pairing_popup_title, camera.advertisementData.cameraName),
                    style = MaterialTheme.typography.titleLarge,
                    modifier = Modifier.padding(vertical = 16.dp),
                )
                // Only the advertisement goes back to the caller, not the whole pairable camera
                // entry.
                Button(onClick = { onPair(camera.advertisementData) }, modifier = Modifier.fillMaxWidth()) {
                    Text(stringResource(R.string.pairing_popup_pair))
                }
                // This button and a tap on the scrim share one callback, so both dismiss the same
                // way.
                TextButton(onClick = onCancel) {
                    Text(stringResource(R.string.pairing_popup_not_now))
                }
            }
        }
    }
}
