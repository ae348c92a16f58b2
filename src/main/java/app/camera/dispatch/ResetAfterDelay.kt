/*
 * After the given delay, cancels any running transfer job and then applies ResetFiltersClicked to
 * the store's state.
 */
package app.camera.dispatch

import kotlin.time.Duration
import kotlinx.coroutines.delay

internal class ResetAfterDelay(
    private val delayDuration: Duration,
    private val store: LeicaLooksViewModel,
) {
    suspend operator fun invoke() {
        delay(delayDuration)
        store.transferJob?.cancel()
        store.updateState(ResetFiltersClicked)
    }
}
