/*
 * Runs when firmware update steps start or when failure dialogs are dismissed, with index choosing
 * the branch. Start branches only log at debug level. Dismissal branches check the event type by
 * casting. They then copy the view model's current ViewState with a new step state, keeping its
 * flags.
 */
package app.firmwareupdate

import android.util.Log
import firmware.download.ConnectingToCameraFailedDismissed as DownloadRetry
import firmware.download.FirmwareDownloadFailedDismissed as DownloadStarted
import firmware.download.FirmwareTransferFailedDismissed as DownloadCanceled
import io.reactivex.rxjava3.functions.Consumer

class StepStartedConsumer(
    val viewModel: FirmwareUpdateViewModel,
    val index: Int
) : Consumer<Any> {
    override fun accept(event: Any) {
        when (index) {
            0 -> viewModel.logError("Deleting firmware file from disk started.", Log.DEBUG, null)
            1 -> viewModel.logError("Disconnecting from camera started.", Log.DEBUG, null)
            2 -> viewModel.logError("Fetching firmware download state started", Log.DEBUG, null)
            3 -> viewModel.logError("Observing download progress started.", Log.DEBUG, null)
            4 -> {
                // Dismissing this failure leads back to WarningType.
                event as DownloadStarted
                val relay = viewModel.stateRelay
                val envelope = relay.value as ViewState
                relay.accept(envelope.copy(state = WarningType))
            }
            5 -> {
                // This dismissal moves to PrintSession without cancelling anything.
                event as DownloadCanceled
                val relay = viewModel.stateRelay
                val envelope = relay.value as ViewState
                relay.accept(envelope.copy(state = PrintSession))
            }
            6 -> {
                // Unlike index 5, this branch also cancels the download after setting
                // PrintSession.
                event as DownloadRetry
                val relay = viewModel.stateRelay
                val envelope = relay.value as ViewState
                relay.accept(envelope.copy(state = PrintSession))
                viewModel.cancelDownload()
            }
            // Index 8 and any other value log the download start.
            7 -> viewModel.logError("Connection to camera started.", Log.DEBUG, null)
            else -> viewModel.logError("Starting firmware download.", Log.DEBUG, null)
        }
    }
}
