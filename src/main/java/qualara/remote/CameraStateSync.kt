/*
 * Runs the shutter. Photo mode captures at once. Otherwise a self-timer counts down from two or
 * twelve seconds, copies each second into the live view state, and captures when the count ends.
 */
package qualara.remote

import com.evrerex.oneleicaapp.R
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach

class CameraStateSync(private val model: CameraViewModel) {
    suspend fun run() {
        // Shutter mode R.string.live_view_mode_photo captures at once, with no countdown. It is also the view model's
        // initial mode.
        if (model.state.value.liveViewState.shutterMode == R.string.live_view_mode_photo) {
            model.captureImage()
            return
        }

        val duration = when (model.state.value.liveViewState.selfTimerOption) {
            SelfTimerOption.TwoSeconds -> 2
            SelfTimerOption.TwelveSeconds -> 12
        }
        // The full duration is set before collecting starts, so the flow's first value, which
        // equals it, is skipped below. For example, twelve seconds shows 12, then 11, down to 1.
        model.updateState { it.copy(liveViewState = it.liveViewState.copy(remainingSelfTimerTime = duration, isSelfTimerCounting = true)) }

        CountdownFlow(duration).build()
            .onEach { remaining ->
                if (remaining < duration) {
                    model.updateState { it.copy(liveViewState = it.liveViewState.copy(remainingSelfTimerTime = remaining)) }
                }
            }
            .onCompletion { cause ->
                if (cause == null) {
                    model.updateState { it.copy(liveViewState = it.liveViewState.copy(isSelfTimerCounting = false)) }
                    model.captureImage()
                }
            }
            .collect()
    }
}
