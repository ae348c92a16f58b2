/*
 * Handles values from the presenter's error and deletion streams, chosen by kind. Kind 0 treats
 * the value as a Throwable, reports it through processTracker and emits a UI event. Other kinds
 * read a delete result and either report success, queue the items for a permission request, or
 * record a failure.
 */
package app.valletix

import deletion.DeletionEvent
import events.UiEvent
import media.DeleteCompleted
import media.DeleteNeedsPermission
import presentation.emit

class DetailsResultHandler(
    private val viewModel: ValleTixPresenter,
    private val kind: Int
) {
    operator fun invoke(value: Any) {
        when (kind) {
            0 -> {
                val throwable = value as Throwable
                vh.d_2.a.d(throwable)
                viewModel.run {
                    cameraRepository.sendAnalyticsEvent(processTracker.failWithError(throwable, getAnalyticsParams()))
                    emit(UiEvent(19))
                }
            }
            else -> {
                // Values that are neither DeleteCompleted nor DeleteNeedsPermission fall through
                // and are ignored.
                if (value is DeleteCompleted) {
                    viewModel.cameraRepository.sendAnalyticsEvent(
                        viewModel.processTracker.successEvent(viewModel.getAnalyticsParams())
                    )
                } else if (value is DeleteNeedsPermission) {
                    // Only platforms with write-request support can ask the user for access, so
                    // elsewhere the deletion is recorded as failed instead of queued.
                    if (viewModel.versionChecker.supportsWriteRequests()) {
                        viewModel.pendingDeletions.addAll(value.items)
                        viewModel.emit(DeletionEvent(9, viewModel, value))
                    } else {
                        viewModel.cameraRepository.sendAnalyticsEvent(
                            viewModel.processTracker.failWithError(Error("Failed to delete"), viewModel.getAnalyticsParams())
                        )
                    }
                }
            }
        }
    }
}
