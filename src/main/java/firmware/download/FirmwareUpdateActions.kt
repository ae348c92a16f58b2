package firmware.download

import firmwareactions.FirmwareUpdateAction

/** What the bottom button does: download the firmware, or update the camera with it. */
enum class ButtonTag { DOWNLOAD, UPDATE }

/** A click on the bottom button, carrying the button's tag. */
data class TagAction(val value: ButtonTag) : FirmwareUpdateAction

object DismissAction : FirmwareUpdateAction

object DownloadOnMeteredConnection : FirmwareUpdateAction

object DownloadLater : FirmwareUpdateAction

object FirmwareInfoUnavailableDismissed : FirmwareUpdateAction

object RetryConnectionToCamera : FirmwareUpdateAction

object ConnectingToCameraFailedDismissed : FirmwareUpdateAction

object RetryFirmwareTransfer : FirmwareUpdateAction

object FirmwareTransferFailedDismissed : FirmwareUpdateAction

object RetryFirmwareDownload : FirmwareUpdateAction

object FirmwareDownloadFailedDismissed : FirmwareUpdateAction
