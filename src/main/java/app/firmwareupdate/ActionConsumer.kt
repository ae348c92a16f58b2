/*
 * Routes UI actions on the firmware update screen to the view model. The constructor's id picks
 * the branch, and each branch starts a transfer or a download for the held camera. Id 1 instead
 * reads the current ViewState from the view model's state relay. From it, the branch decides
 * between a plain cancel and a cancel preceded by analytics events. Several branches cast the
 * event only to check its type, and all state lives in the view model.
 */
package app.firmwareupdate

import firmware.download.ButtonTag
import firmware.download.RetryFirmwareDownload as DownloadContinue
import firmware.download.RetryFirmwareTransfer as DownloadConfirmed
import firmware.download.RetryConnectionToCamera as DownloadStartedAction
import io.reactivex.rxjava3.functions.Consumer
import firmware.Camera
import kotlin.NoWhenBranchMatchedException

class ActionConsumer(
    val viewModel: FirmwareUpdateViewModel,
    val camera: Camera,
    val id: Int
) : Consumer<Any> {
    override fun accept(event: Any) {
        when (id) {
            0 -> {
                // The cast throws ClassCastException for any other event type; the value itself is
                // not used afterwards.
                event as DownloadConfirmed
                viewModel.startFirmwareTransfer(camera)
            }
            1 -> {
                val relay = viewModel.stateRelay
                val envelope = relay.value as ViewState
                // Once the update is completed, cancelling sends no analytics.
                if (envelope.isUpdateCompleted) {
                    viewModel.cancelDownload()
                } else {
                    val state = envelope.state
                    // WarningType and PrintSession both count as a finished download phase;
                    // firmwareDownloaded is "true" only for PrintSession.
                    val isDownloaded = state is WarningType || state is PrintSession
                    val fw = camera.firmwareVersion
                    val an = viewModel.analyticsTracker
                    val lastVersion = viewModel.lastVersion
                    if (isDownloaded) {
                        an.reportCameraEvent(camera, "Firmware Changelog closed", mapOf(
                            Pair("sourceVersion", fw),
                            Pair("targetVersion", lastVersion ?: "unknown"),
                            Pair("firmwareDownloaded", java.lang.String.valueOf(state is PrintSession))
                        ))
                    }
                    // Example: a ConnectionState yields "Connect", a Transferring yields
                    // "Transfer", and every other state, such as Downloading, yields "Download".
                    val step = when (state) {
                        is ConnectionState -> "Connect"
                        is Transferring -> "Transfer"
                        else -> "Download"
                    }
                    an.reportCameraEvent(camera, "Firmware Update Canceled", mapOf(
                        Pair("step", step),
                        Pair("sourceVersion", fw),
                        Pair("targetVersion", lastVersion ?: "unknown")
                    ))
                    viewModel.cancelDownload()
                }
            }
            2 -> {
                val action = event as ButtonTag
                // Ordinal 0 downloads and keeps the current restart flag, 1 transfers, and any
                // other ordinal throws.
                when (action.ordinal) {
                    0 -> viewModel.downloadFirmware(camera, viewModel.wasRestarted)
                    1 -> viewModel.startFirmwareTransfer(camera)
                    else -> throw NoWhenBranchMatchedException()
                }
            }
            3 -> {
                // The flag is set before downloading, so later downloads started through ids 2 and
                // 4 also pass true.
                viewModel.wasRestarted = true
                viewModel.downloadFirmware(camera, true)
            }
            4 -> {
                event as DownloadContinue
                viewModel.downloadFirmware(camera, viewModel.wasRestarted)
            }
            else -> {
                // Any id outside 0 to 4 lands here.
                event as DownloadStartedAction
                viewModel.startFirmwareTransfer(camera)
            }
        }
    }
}
