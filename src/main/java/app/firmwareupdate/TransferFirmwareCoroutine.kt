/*
 * Runs one firmware transfer to the camera and mirrors its progress into the view model's
 * stateRelay. run asks transferUseCase.install for a Result. A failure is reported, logged and
 * turned into a retryable ShowDialog event. A success yields a flow of TransferState that is
 * collected in place, so run suspends until that flow ends. Every state update copies the relay's
 * current value, so stateRelay must hold a value before run is called. Finished and
 * CameraRestarting both call deleteFirmware. The restart path also launches pollJob in the view
 * model's scope to mark completion later.
 */
package app.firmwareupdate

import android.util.Log
import events.ShowDialog
import firmware.Camera
import firmware.TransferState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

class TransferFirmwareCoroutine(
        private val viewModel: FirmwareUpdateViewModel,
        private val firmware: Camera
) {

    suspend fun run() {
        // install returns a Result, so exactly one of the two blocks below runs. The failure block
        // runs before any flow exists and does not touch stateRelay.
        val result = viewModel.transferUseCase.install()

        result.exceptionOrNull()?.let { error ->
            viewModel.reportFailure(firmware, error, UpdateStep.TRANSFER)
            viewModel.logError("Transferring firmware to camera failed with error", Log.DEBUG, error)
            viewModel.sendEvent(
                    ShowDialog(
                            titleTextResourceId = R.string.firmware_error_transfer_title,
                            shouldRetry = true,
                            messageTextResourceId = R.string.firmware_installation_error
                    )
            )
        }

        // distinctUntilChanged drops consecutive equal states, so a repeated Progress does not
        // re-push state. catch reports, logs, makes the screen closable and offers a retry dialog.
        // collect drives the flow, so run suspends until the flow ends.
        result.onSuccess { transferStates: Flow<TransferState> ->
            transferStates
                    .onStart { }
                    .onCompletion { }
                    .distinctUntilChanged()
                    .onEach { transferState ->
                        when (transferState) {
                            // Finished sets the completion and closing flags but leaves the bottom
                            // state as it was, for example the last Transferring value.
                            TransferState.Finished -> {
                                viewModel.logError("Transferring firmware to camera success.", Log.DEBUG, null)
                                viewModel.deleteFirmware(firmware)
                                viewModel.stateRelay.accept(viewModel.stateRelay.value!!.copy(
                                        isUpdateCompleted = true, canBeClosed = true))
                            }
                            // deleteFirmware is called here as well as in Finished, so a transfer
                            // that reaches both states calls it twice.
                            TransferState.CameraRestarting -> {
                                viewModel.logError("Transferring firmware: Restarting camera now.", Log.DEBUG, null)
                                viewModel.deleteFirmware(firmware)
                                // Completion is set below, unless the update was cancelled.
                                viewModel.stateRelay.accept(viewModel.stateRelay.value!!.copy(
                                        state = RestartingCamera(), canBeClosed = true))
                                // Kept in pollJob so cancelDownload can stop it.
                                viewModel.pollJob = viewModel.scope.launch {
                                    // Marks completion only if nothing, such as a cancel to
                                    // Cancelling, has replaced Restarting.
                                    if (viewModel.stateRelay.value?.state is RestartingCamera) {
                                        viewModel.stateRelay.accept(viewModel.stateRelay.value!!.copy(
                                                isUpdateCompleted = true, canBeClosed = true))
                                    }
                                }
                            }
                            is TransferState.Progress -> {
                                viewModel.logError("Transferring firmware progress: $transferState", Log.DEBUG, null)
                                // A function from the current state to the next one. scaleProgress
                                // turns this step's percent and range into the shown value, and
                                // the title is fixed to the transfer step.
                                val updateProgress = { state: ViewState ->
                                    state.copy(state = Transferring(
                                            viewModel.scaleProgress(transferState.percent, transferState.range),
                                            R.string.firmware_update_step_transfer_title))
                                }
                                // Only the bottom state is replaced; completion and closing flags
                                // keep their current values.
                                viewModel.stateRelay.accept(updateProgress(viewModel.stateRelay.value!!))
                            }
                            is TransferState.Failed -> {
                                // Failed arrives as a value, not an exception, so it is handled
                                // here and the catch below never sees it. The dialog's title,
                                // message and retry choice come from the state itself.
                                viewModel.reportFailure(firmware, transferState.error, UpdateStep.TRANSFER)
                                viewModel.logError("Transferring firmware to camera failed.", Log.DEBUG, null)
                                // Only closability changes here; the bottom state still shows the
                                // last progress and isUpdateCompleted is left as it was.
                                viewModel.stateRelay.accept(viewModel.stateRelay.value!!.copy(canBeClosed = true))
                                viewModel.sendEvent(
                                        ShowDialog(
                                                titleTextResourceId = transferState.titleResId,
                                                shouldRetry = transferState.shouldRetry,
                                                messageTextResourceId = transferState.messageResId
                                        )
                                )
                            }
                        }
                    }
                    .catch { error ->
                        viewModel.reportFailure(firmware, error, UpdateStep.TRANSFER)
                        viewModel.logError("Transferring firmware to camera failed with error", Log.DEBUG, error)
                        // catch sits downstream of onEach, so errors thrown inside onEach also
                        // land here. One example is the !! above on an empty relay. After catch
                        // runs, the flow completes and run returns normally.
                        viewModel.stateRelay.accept(viewModel.stateRelay.value!!.copy(canBeClosed = true))
                        viewModel.sendEvent(
                                ShowDialog(
                                        titleTextResourceId = R.string.firmware_error_transfer_title,
                                        shouldRetry = true,
                                        messageTextResourceId = R.string.firmware_installation_error
                                )
                        )
                    }
                    .collect()
        }
    }
}
