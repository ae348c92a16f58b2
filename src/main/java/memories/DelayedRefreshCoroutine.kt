/*
 * Waits delayMillis, then asks the view model to refresh; cancelling during the wait skips the
 * refresh.
 */
package memories

import kotlinx.coroutines.delay

suspend fun delayedRefresh(delayMillis: Long, viewModel: CameraMainViewModel) {
    delay(delayMillis)
    viewModel.refresh()
}
