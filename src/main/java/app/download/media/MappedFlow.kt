/*
 * Adapts a flow of ProgressState into a Flow<TransferState>, mapping each state only while
 * collected. The four progress kinds become Progress on 0..100, UploadCompleted becomes
 * CameraRestarting and Done becomes Finished. Failure carries its error, title, message and retry
 * flag over.
 */
package app.download.media

import app.firmware.Done
import app.firmware.Failure
import app.firmware.MakingBackupProgress
import app.firmware.ProgressState
import app.firmware.UpdatingProgress
import app.firmware.UploadCompleted
import app.firmware.UploadingProgress
import app.firmware.UploadingStatus
import firmware.TransferState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.map

/**
 * The camera's upload states as the update screen's transfer states; kind 2 is the firmware
 * upload.
 */
class MappedFlow(private val source: Flow<ProgressState>, private val kind: Int) : Flow<TransferState> {
    /**
     * Every collect starts a fresh collection of source. The progress value passes through
     * unscaled, so an UploadingProgress at 40 arrives as Progress(40, 0..100). Any other
     * ProgressState ends the flow with IllegalStateException.
     */
    override suspend fun collect(collector: FlowCollector<TransferState>) =
        source.map { state ->
            when (state) {
                is MakingBackupProgress -> TransferState.Progress(state.progress, 0..100)
                is UploadingStatus -> TransferState.Progress(state.progress, 0..100)
                is UploadingProgress -> TransferState.Progress(state.progress, 0..100)
                is UpdatingProgress -> TransferState.Progress(state.progress, 0..100)
                is UploadCompleted -> TransferState.CameraRestarting
                is Done -> TransferState.Finished
                is Failure -> TransferState.Failed(state.error, state.errorTitle, state.errorMessage, state.allowRetryOption)
                else -> throw IllegalStateException("Unknown upload state: $state")
            }
        }.collect(collector)
}
