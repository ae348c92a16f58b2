/*
 * Describes a camera's Bluetooth features, with both flags false and both firmware requirements
 * empty unless given.
 */
package app.camera.settings3

import app.sdk.FirmwareVersion
import common.FirmwareRequirement
import common.NoFirmwareRequirement
import resources.FirmwareVersions

data class BluetoothSupport(
    val isSupported: Boolean = false,
    val pairViaQRCodeSupported: Boolean = false,
    val minFwVersionForBt: FirmwareVersion = FirmwareVersions.none,
    /** The firmware geotagging over Bluetooth needs. */
    val geoTaggingFirmware: FirmwareRequirement = NoFirmwareRequirement,
)
