/*
 * Turns the camera's Rx2 setting-change stream into a Flow and passes it through WarningType and
 * PairingFlowOperator into an EventCollector bound to the presenter.
 */
package lens

import app.bluetooth.PairingFlowOperator
import app.camera.dispatch.EventCollector
import app.util2.CameraConnections
import kotlinx.coroutines.rx2.asFlow

private suspend fun observeSettings(presenter: ObvaRenViewProcessor) {
    // Any other view model type throws ClassCastException.
    val viewModel = presenter.viewModel as DownloadAssistantViewModel
    val settingChanges = CameraConnections.getConnectionService(viewModel.cameraConnection)
        .getSettingService()
        .observeSettingChanges()
        .asFlow()
    val codeFlow = WarningType(settingChanges, 0)
    val stringFlow = PairingFlowOperator(7, codeFlow, viewModel)
    // collect suspends the caller for as long as the stream keeps running.
    stringFlow.collect(EventCollector(13, presenter))
}
