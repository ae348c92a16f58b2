/*
 * Maps live camera connection data into settings and looks state, and reports failed firmware
 * transfers. kObject is cast on each call, so it must be a SettingsViewModel for collectSettings
 * and a LookRepository for collectLooks, or the cast throws ClassCastException.
 * reportTransferFailure reports the failure, logs it and then emits an error event, in that order.
 */
package app.settings

import app.camera.status.ActiveConnection
import app.camera.status.ConnectedState
import app.camera.util.toDisplayModelFromFamily
import app.camera.util.toModelFromDevice
import app.camera2.CameraConnections
import app.camera2.LooksCamera
import app.firmwareupdate.FirmwareUpdateViewModel
import app.firmwareupdate.UpdateStep
import app.sync2.LookRepository
import events.ErrorEvent
import firmware.Camera
import reducers.ConnectionReducer

internal class CameraDetailsCollector(
    private val operation: Int,
    private val kObject: Any
) {
    suspend fun collectSettings(connection: ActiveConnection, cameraInfo: ActiveConnection) {
        // The first argument wins. If connection is not a ConnectedState but cameraInfo is, the
        // session of cameraInfo is used. If neither is connected, the reducer gets null.
        val session = when {
            connection is ConnectedState -> connection.cameraInfo.session
            cameraInfo is ConnectedState -> cameraInfo.cameraInfo.session
            else -> null
        }
        (this.kObject as SettingsViewModel).updateState(ConnectionReducer(2, session))
    }

    suspend fun collectLooks(
        allCameras: List<LooksCamera>,
        connectionState: ActiveConnection
    ): CameraConnections {
        // Rebuild the stored entry of the connected camera with the details reported by the camera
        val connectedCamera = if (connectionState is ConnectedState) {
            (this.kObject as LookRepository).cameraConnection.connectionService?.infoService?.cameraDetails?.let { cameraDetails ->
                allCameras.firstOrNull { it.serialNumber == cameraDetails.serialNumber }?.let { looksCamera ->
                    val displayModel = cameraDetails.camera.model.toModelFromDevice().toDisplayModelFromFamily()
                    // Only cameraId and transferredLooks come from the stored entry. The name,
                    // family, images, looks version and support flag all come from the model the
                    // camera reports.
                    LooksCamera(
                        looksCamera.cameraId,
                        displayModel.displayName,
                        displayModel.family,
                        displayModel.imageRes,
                        displayModel.iconRes,
                        displayModel.looksVersion.value,
                        cameraDetails.serialNumber,
                        displayModel.supportsLooks,
                        looksCamera.transferredLooks
                    )
                }
            }
        } else {
            null
        }
        // allCameras is returned as given. connectedCamera is null when the camera is not
        // connected, when no camera details exist, or when no stored serial number matches.
        return CameraConnections(allCameras, connectedCamera)
    }

    suspend fun reportTransferFailure(
        throwable: Throwable,
        lastPreparedCamera: Camera,
        viewModel: FirmwareUpdateViewModel
    ) {
        viewModel.reportFailure(lastPreparedCamera, throwable, UpdateStep.TRANSFER)
        viewModel.logError("Transferring firmware to camera failed with error", 3, throwable)
        viewModel.emitEvent(ErrorEvent(2132017951, true, 2132017950))
    }
}
