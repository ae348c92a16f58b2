package qualara.remote

import app.ui.screens.ContentFactoryLambda
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import app.gallery5.MultiFunction1

class CameraStateSync(private val model: CameraViewModel) {
    suspend fun run() {
        // Shutter mode 2132018301 captures at once, with no countdown. It is also the view model's
        // initial mode.
        if (model.store.stateFlow.value.liveViewState.shutterMode == 2132018301) {
            model.captureImage()
            return
        }

        val duration = when (model.store.stateFlow.value.liveViewState.interactiveButtonsMode) {
            SelfTimerOption.TwoSeconds -> 2
            SelfTimerOption.TwelveSeconds -> 12
        }
        model.updateState(ContentFactoryLambda(duration, 4))

        CountdownFlow(duration).build()
            .onEach { remaining ->
                if (remaining < duration) {
                    model.updateState(ContentFactoryLambda(remaining, 4))
                }
            }
            .onCompletion { cause ->
                if (cause == null) {
                    model.updateState(MultiFunction1(16))
                    model.captureImage()
                }
            }
            .collect()
    }
}
