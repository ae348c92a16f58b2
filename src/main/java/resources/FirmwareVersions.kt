package resources

import app.sdk.FirmwareVersion

/** Firmware versions the camera catalogue names. */
object FirmwareVersions {
    /** No firmware version: what a camera without Bluetooth support needs for Bluetooth. */
    val none = FirmwareVersion(0, 0, 0, null, null)
}
