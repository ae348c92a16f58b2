/*
 * Starts observing stored memories for the connected camera, keyed by its serial number, and hands
 * each result to a SharingResultCallback. When no serial number can be read, it logs an error and
 * dispatches a dispatcher event instead.
 */
package memories

import app.camera.dispatch.TransformingCollector
import com.evrerex.firmwaredownload.search.FirmwareSearchDispatcher
import logging.Logger

suspend fun loadMemories(viewModel: CameraMainViewModel) {
    val cameraId = viewModel.cameraData.value.getOrNull()?.serialNumber
    if (cameraId != null) {
        // collect suspends for as long as the storage flow keeps emitting.
        viewModel.storage.observe(
            folder = viewModel.folderName(cameraId),
        ).collect(
            TransformingCollector(SharingResultCallback(viewModel, 1)) {}
        )
    } else {
        Logger.logError("Your memories observation failed. Can't read camera serial number")
        viewModel.dispatch(FirmwareSearchDispatcher(18))
    }
}
