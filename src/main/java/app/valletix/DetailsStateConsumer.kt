/*
 * Rx Consumer that applies presenter updates by kind. Kind 0 copies a FavoriteViewState's visible,
 * enabled and selected flags onto the favorite action and leaves every other bottom action
 * unchanged. Any other kind ignores the value, restarts the process tracker, sends its start
 * analytics event and emits a UI event.
 */
package app.valletix

import actions.ActionType
import editing.FavoriteViewState
import events.UiEvent
import io.reactivex.rxjava3.functions.Consumer
import kotlinx.coroutines.flow.update
import presentation.emit

class DetailsStateConsumer(
    private val viewModel: ValleTixPresenter,
    private val kind: Int
) : Consumer<Any> {
    override fun accept(t: Any) {
        when (kind) {
            0 -> {
                val viewState = t as FavoriteViewState
                viewModel.mutableUiState.update { state ->
                    state.copy(
                        bottomActions = state.bottomActions.map {
                            if (it.type == ActionType.FAVORITE) it.copy(
                                isVisible = viewState.isFavoriteVisible,
                                isEnabled = viewState.isFavoriteEnabled,
                                isSelected = viewState.isFavorite
                            )
                            else it
                        }
                    )
                }
            }
            else -> {
                // Reset runs before startEvent, so the start event comes from a tracker that has
                // just been cleared.
                viewModel.processTracker.reset()
                viewModel.cameraRepository.sendAnalyticsEvent(
                        viewModel.processTracker.startEvent(viewModel.getAnalyticsParams()))
                viewModel.emit(UiEvent(21))
            }
        }
    }
}
