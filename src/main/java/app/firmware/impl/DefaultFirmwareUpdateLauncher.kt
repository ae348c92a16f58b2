package app.firmware.impl

import androidx.activity.result.ActivityResultLauncher
import app.firmware.FirmwareUpdateLauncher

/** The firmware update launcher: the screen that owns it sets and releases its result launcher. */
class DefaultFirmwareUpdateLauncher : FirmwareUpdateLauncher {

    var launcher: ActivityResultLauncher<Any?>? = null
}
