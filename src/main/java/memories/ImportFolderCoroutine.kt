/*
 * Streams import events for the folder name derived from the given folder through the view model.
 * The view model gets notified before the first event, then for each event, and finally on
 * completion.
 */
package memories

import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart

internal suspend fun importFolder(viewModel: CameraMainViewModel, folder: String) {
    // onStart runs before the first collected value; onCompletion runs whether the flow finishes
    // normally, fails or is cancelled.
    viewModel.importer.importFlow(viewModel.folderName(folder))
        .onStart { viewModel.onImportStarted() }
        .onCompletion { viewModel.onImportCompleted() }
        .collect { viewModel.onImportEvent(it) }
}
