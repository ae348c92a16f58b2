package app.camera.dispatch

import app.camera2.LookBase
import app.camera2.LeicaLooksCamera
import app.camera.util.ModelResolver

/**
 * Equality and copy() cover all seven fields, so a change to any one field yields an unequal
 * state.
 */
data class LeicaLooksDetailUiState (
    val look: LookBase,
    val leicaLooksCameras: List<LeicaLooksCamera> = emptyList(),
    val connectedCamera: LeicaLooksCamera? = null, // the currently connected camera
    val transferProgress: Float? = null,
    val transferredLooks: List<LookBase> = emptyList(), // the looks on the connected camera
    val effect: TransferEffect? = null,
    val storageFullState: LeicaLooksStorageFullUiState = LeicaLooksStorageFullUiState()
) {
    /**
     * Where the transfer button sends the Look: to the one camera that takes Looks, to a choice of
     * several, or, once the Look is on one of them, to the others.
     */
    val transferButtonState: CameraSupport
        get() {
            val supported = leicaLooksCameras.filter { it.supportsLeicaLooks }
            val lookId = with(ModelResolver) { look.id.parseIdKey() }
            return when {
                supported.isEmpty() -> NoSupportedCameras.INSTANCE
                supported.any { lookId in it.transferredLooks } ->
                    TransferToAnotherCameraState(supported.filter { lookId !in it.transferredLooks })
                supported.size == 1 -> TransferToSingleCameraState(supported.single())
                else -> TransferToMultipleCamerasState(ArrayList(supported))
            }
        }
}
