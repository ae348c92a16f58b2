/*
 * Draws the date and time settings as one column: a title, the sync row with its switch, a
 * description, and the sync-now button. It holds no state of its own; the switch shows
 * uiState.syncEnabled, and every change goes to the caller.
 */
package com.evrerex.oneleicaapp.settings.camera.datetime

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.evrerex.oneleicaapp.R

/** The sync toggle (the whole row toggles it) and the button that sets the camera's clock now. */
@Composable
fun DateTimeScreen(uiState: DateTimeUiState, onSyncToggled: (Boolean) -> Unit, onSyncNow: () -> Unit) {
    Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text(stringResource(R.string.date_time_title))
        // The row sends the negation of the shown value, and the switch sends the value it
        // reports, so both ask for the same change; the switch moves only once the caller's state
        // changes.
        Row(Modifier.fillMaxWidth().clickable { onSyncToggled(!uiState.syncEnabled) }, verticalAlignment = Alignment.CenterVertically) {
            Text(stringResource(R.string.date_time_sync), Modifier.weight(1f))
            Switch(checked = uiState.syncEnabled, onCheckedChange = onSyncToggled)
        }
        Text(stringResource(R.string.date_time_sync_description))
        // The button is disabled while syncing, so a second sync cannot start before
        // DateTimeViewModel clears the flag once the camera has answered.
        Button(onClick = onSyncNow, enabled = !uiState.syncing, modifier = Modifier.fillMaxWidth()) {
            Text(stringResource(R.string.date_time_sync_now))
        }
    }
}
