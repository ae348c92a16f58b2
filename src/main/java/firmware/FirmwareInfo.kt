/*
 * Firmware version with its feature list and an optional install-duration range.
 */
package firmware

import install.InstallDurationRange

data class FirmwareInfo(
  val versionNumber: String,
  val features: List<FirmwareFeature>,
  val installDurationRange: InstallDurationRange?
)
