/*
 * Suspend function object that runs an exponential decay on a slide offset. It starts from the
 * offset held in CameraSlideState, uses only the vertical part of the release velocity, and feeds
 * each frame to a CameraSlideFrame built from the state, list state and scope.
 */
package app.camera.layout

import androidx.compose.animation.core.FloatExponentialDecaySpec
import androidx.compose.animation.core.animateDecay
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.unit.Velocity
import kotlinx.coroutines.CoroutineScope

class CameraSlideCoroutine(
    private val state: CameraSlideState,
    private val velocity: Velocity,
    private val listState: LazyListState,
    private val scope: CoroutineScope
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(coroutineScope: CoroutineScope) {
        // Decays from the current offset with the release velocity.
        animateDecay(
            initialValue = state.offset,
            initialVelocity = velocity.y,
            animationSpec = FloatExponentialDecaySpec(),
            block = CameraSlideFrame(state, listState, scope)
        )
    }
}
