/*
 * Immutable snapshot of a connected camera header, combining optional camera readings with
 * visibility and enabled flags for its buttons. The default form has null readings, zero distance
 * and every flag false except buttonsEnabled. Because of @JvmField, each property is a plain
 * public field to Java callers.
 */
package ui.cameraheader

data class ConnectedCameraHeaderState(
    @JvmField val batteryState: BatteryState? = null,
    @JvmField val navigationDistance: Float = 0f,
    @JvmField val remainingFilms: Int? = null,
    @JvmField val isRemoteButtonEnabled: Boolean = false,
    @JvmField val isCameraSettingsButtonVisible: Boolean = false,
    @JvmField val isCameraSettingsButtonEnabled: Boolean = false,
    @JvmField val isDownloadAssistantButtonEnabled: Boolean = false,
    @JvmField val isDownloadAssistantButtonVisible: Boolean = false,
    @JvmField val showLeicaLooks: Boolean = false,
    @JvmField val hasNewLooks: Boolean = false,
    @JvmField val hasPairedCameras: Boolean = false,
    @JvmField val buttonsEnabled: Boolean = true
)
