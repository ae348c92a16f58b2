/*
 * Collects the fragment's view model UI state with an EventCollector, suspending for as long as
 * the collection runs.
 */
package app.camera.format

import app.camera.dispatch.EventCollector
import com.evrerex.oneleicaapp.settings.camera.formatStorage.FormatStorageFragment

class FormatCameraStorageEventsKt(
    private val fragment: FormatStorageFragment,
) {
    suspend operator fun invoke() {
        fragment.viewModel.uiState.collect(EventCollector(11, fragment))
    }
}
