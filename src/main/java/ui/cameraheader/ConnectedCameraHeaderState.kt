package ui.cameraheader

data class ConnectedCameraHeaderState(
    @JvmField val batteryState: ResetFiltersClicked,
    @JvmField val scrollProgress: Float,
    @JvmField val remainingFilms: Int?,
    @JvmField val isRemoteButtonEnabled: Boolean,
    @JvmField val isCameraSettingsButtonVisible: Boolean,
    @JvmField val isCameraSettingsButtonEnabled: Boolean,
    @JvmField val isDownloadAssistantButtonEnabled: Boolean,
    @JvmField val isDownloadAssistantButtonVisible: Boolean,
    @JvmField val showLeicaLooks: Boolean,
    @JvmField val hasNewLooks: Boolean
)
