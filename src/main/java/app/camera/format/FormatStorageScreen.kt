/*
 * Draws the format-storage screen purely from FormatStorageUiState: a column with one button per
 * supported storage and, while formattingState is set, a modal bottom sheet for its current step.
 * Taps only go out through the callbacks, so what is shown changes only when a new uiState comes
 * in.
 */
package app.camera.format

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.evrerex.oneleicaapp.R
import formatstorage.StorageSelected

/**
 * The camera's storages, each formatted after a confirmation; the sheet shows the confirmation,
 * the running format and its outcome.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FormatStorageScreen(
    uiState: FormatStorageUiState,
    onStorageSelected: (StorageSelected) -> Unit,
    onFormat: (StorageOption) -> Unit,
    onDismiss: () -> Unit,
) {
    Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text(stringResource(R.string.format_storage_title))
        if (uiState.showNoStorageOptionsWarning) {
            Text(stringResource(R.string.format_storage_none))
        }
        // Each supported option gets a button, enabled only when some available option has the
        // same storageOption, so a storage that is supported but missing is shown disabled.
        for (entry in uiState.supportedStorageOptions) {
            val option = entry.storageOption
            Button(
                onClick = { onStorageSelected(StorageSelected(option)) },
                enabled = uiState.availableStorageOptions.any { it.storageOption == option },
                modifier = Modifier.fillMaxWidth(),
            ) { Text(stringResource(option.title)) }
        }
    }
    // With no formattingState the function returns here, so the sheet and its remembered state
    // leave the composition, and a fresh sheet state is made each time formattingState is set
    // again.
    val formattingState = uiState.formattingState ?: return
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // Keyed on the whole uiState, so the effect is cancelled and started again on every state
    // change.
    LaunchedEffect(uiState) { StorageCheckLambda(uiState, sheetState)() }
    // Dismiss requests are ignored while the step is Formatting, so the sheet cannot be closed
    // during a format; in every other step they call onDismiss.
    ModalBottomSheet(onDismissRequest = { if (formattingState.step !is Formatting) onDismiss() }, sheetState = sheetState) {
        Column(Modifier.fillMaxWidth().padding(24.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
            // Any step other than Confirmation, Success and Failure, Formatting included, shows
            // the generic sheet text.
            when (val step = formattingState.step) {
                is Confirmation -> {
                    Text(stringResource(R.string.format_storage_confirm, stringResource(step.storageOption.title)), textAlign = TextAlign.Center)
                    Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                        OutlinedButton(onClick = onDismiss) { Text(stringResource(R.string.format_storage_cancel)) }
                        Button(onClick = { onFormat(step.storageOption) }) { Text(stringResource(R.string.format_storage_action)) }
                    }
                }
                is Success -> Text(stringResource(R.string.format_sd_card_success), textAlign = TextAlign.Center)
                is Failure -> Text(stringResource(R.string.format_sd_card_error), textAlign = TextAlign.Center)
                else -> Text(stringResource(R.string.format_camera_sheet_text), textAlign = TextAlign.Center)
            }
        }
    }
}
