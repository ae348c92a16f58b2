/*
 * Reacts to the results and errors of the download, connection and transfer steps of a firmware
 * update, with id picking the branch. Error branches report the failure for a step, log it and
 * send a UI event. Success branches log, then write a new UpdateState by copying the current
 * ViewState in the view model's state relay, and may start the next step. A successful connection
 * cancels any running poll job and launches a transfer coroutine in the view model's scope.
 */
package app.firmwareupdate

import android.util.Log
import app.firmware.download.DownloadFailedEvent
import firmware.download.FirmwareDownloadViaMeteredConnection
import app.firmware.download.ShowErrorEvent
import com.evrerex.firmwareupdate.MeteredNetworkError
import firmware.Camera
import firmware.ConnectionFailed
import firmware.ConnectionResult
import firmware.Connected
import firmware.DownloadError
import firmware.DownloadState
import firmware.Downloaded
import firmware.ImageItem
import kotlinx.coroutines.launch

class FirmwareUpdateEventHandler(
    val viewModel: FirmwareUpdateViewModel,
    val camera: Camera,
    val id: Int,
) : Function1<Any?, Any?> {


    /**
     * The value's type depends on id: Throwable for 0, 1 and above 4, ConnectionResult for 2, and
     * DownloadState for 3 and 4. A mismatch throws ClassCastException, and every completed call
     * returns Unit.
     */
    override fun invoke(value: Any?): Any? {
        when (id) {
            0 -> {
                val err = value as Throwable
                viewModel.reportFailure(camera, err, UpdateStep.DOWNLOAD)
                viewModel.logError("Observing download progress failed with error", Log.ERROR, err)
                viewModel.sendEvent(DownloadFailedEvent())
            }
            1 -> {
                val err = value as Throwable
                viewModel.reportFailure(camera, err, UpdateStep.CONNECT)
                viewModel.logError("Connection to camera failed with error", Log.ERROR, err)
                viewModel.sendEvent(ShowErrorEvent(R.string.firmware_update_error_connection_title, R.string.firmware_update_error_connection_description))
            }
            2 -> {
                val result = value as ConnectionResult
                when (result) {
                    is Connected -> {
                        viewModel.logError("Connection to camera success.", Log.DEBUG, null)
                        val relay = viewModel.stateRelay
                        val envelope = relay.value as ViewState
                        // The screen switches to Transferring at progress 0 before the transfer
                        // coroutine is launched.
                        relay.accept(envelope.copy(state = Transferring(0, R.string.firmware_update_step_transfer_title)))
                        // The old poll job is cancelled before the transfer job replaces it in
                        // pollJob, so the two do not run side by side.
                        viewModel.pollJob?.cancel(null)
                        val firmwareTransfer = TransferFirmwareCoroutine(viewModel, camera)
                        val job = viewModel.scope.launch { firmwareTransfer.run() }
                        viewModel.pollJob = job
                    }
                    is ConnectionFailed -> {
                        val fw = camera.firmwareVersion
                        val lastVersion = viewModel.lastVersion
                        val fields = mapOf(
                            Pair("step", "Connect"),
                            Pair("sourceVersion", fw),
                            Pair("targetVersion", lastVersion ?: "unknown")
                        )
                        // This failure goes straight to the reporter with the camera model name
                        // and the result's message, since reportFailure takes a Throwable and none
                        // exists here.
                        viewModel.analyticsTracker.reporter.value.sendUpdateFailed(
                            camera.model.name,
                            result.message,
                            fields
                        )
                        viewModel.logError("Connection to camera failed.", Log.DEBUG, null)
                        viewModel.sendEvent(ShowErrorEvent(result.titleRes, result.descriptionRes))
                    }
                }
            }
            3 -> {
                val state = value as DownloadState
                viewModel.logError("Fetching firmware download state success with data:\n$state", Log.DEBUG, null)
                val fw = camera.firmwareVersion
                val lastVersion = viewModel.lastVersion
                // Kept mutable so that each branch can add step, initialProgress and
                // firmwareFileName before the single "Firmware Update Started" report.
                val fields = mutableMapOf(
                    Pair("sourceVersion", fw),
                    Pair("targetVersion", lastVersion ?: "unknown")
                )
                val isDownloading = state is ImageItem
                val relay = viewModel.stateRelay
                if (isDownloading) {
                    fields["step"] = "Download"
                    val progress = (state as ImageItem).progress
                    fields["initialProgress"] = progress.toString()
                    fields["firmwareFileName"] = ""
                    val envelope = relay.value as ViewState
                    relay.accept(envelope.copy(state = Downloading(progress)))
                    // Firmware info is loaded only while a download is still running.
                    viewModel.loadFirmwareInfo(camera)
                } else if (state is Downloaded) {
                    fields["step"] = "Update"
                    fields["initialProgress"] = "0"
                    // Example: a filePath of "/data/fw/cam.bin" gives "cam.bin"; a path without
                    // slashes is kept whole.
                    fields["firmwareFileName"] = state.filePath.split("/").last()
                    val envelope = relay.value as ViewState
                    relay.accept(envelope.copy(state = PrintSession))
                } else if (state is DownloadError) {
                    fields["step"] = "Download"
                    fields["initialProgress"] = "0"
                    fields["firmwareFileName"] = ""
                    val envelope = relay.value as ViewState
                    relay.accept(envelope.copy(state = WarningType))
                } else {
                    // Any other DownloadState throws before the analytics event is sent.
                    throw NoWhenBranchMatchedException()
                }
                viewModel.analyticsTracker.reportCameraEvent(camera, "Firmware Update Started", fields)
            }
            4 -> {
                val state = value as DownloadState
                // A finished download goes straight to the transfer step, while a progress item
                // only updates the Downloading state.
                if (state is Downloaded) {
                    viewModel.logError("Firmware download complete.", Log.DEBUG, null)
                    viewModel.startFirmwareTransfer(camera)
                } else if (state is ImageItem) {
                    viewModel.logError("Firmware download progress: $state%", Log.DEBUG, null)
                    val relay = viewModel.stateRelay
                    val envelope = relay.value as ViewState
                    relay.accept(envelope.copy(state = Downloading(state.progress)))
                } else {
                    throw IllegalStateException("Invalid state for download progress: $state")
                }
            }
            else -> {
                val err = value as Throwable
                // A metered network is not treated as a failure. Nothing is reported, and the user
                // is asked to confirm using the megabytes and detail carried by the error.
                if (err is MeteredNetworkError) {
                    viewModel.logError("Metered connection detected. Waiting for user confirmation", Log.WARN, err)
                    viewModel.sendEvent(FirmwareDownloadViaMeteredConnection(err.megabytes, err.detail))
                } else {
                    viewModel.reportFailure(camera, err, UpdateStep.DOWNLOAD)
                    viewModel.logError("Could not start firmware download. Failed with error", Log.ERROR, err)
                    viewModel.sendEvent(DownloadFailedEvent())
                }
            }
        }
        return Unit
    }
}
