/*
 * Runs one of two dialog actions as a no-argument callback chosen by kind. Kind 0 logs a
 * cancellation analytics event and then sends a dismiss event; any other value launches
 * DownloadStartAction on the view model's IO dispatcher.
 */
package app.lambdas

import analytics4.AnalyticsEvent
import app.scaffold.ViewActionHandler
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class ActionRunner(
    private val fragment: DownloadAssistantFragment,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        val viewModel = fragment.viewModel
        when (kind) {
            0 -> {
        viewModel.analyticsTracker.logEvent(AnalyticsEvent("Download Assistant cancelled", emptyMap()))
        viewModel.sendEvent(ViewActionHandler(28, ActionCallbackAdapter.DISMISS))
            }
            else -> {
        val scope = viewModel.viewModelScope
        scope.launch(viewModel.dispatchers.io, block = DownloadStartAction(viewModel, null))
            }
        }
    }
}
