package common

import app.sdk.FirmwareVersion

/** What firmware a camera needs for a feature. */
sealed interface FirmwareRequirement

/** The feature needs at least [version]. */
data class MinimumFirmwareRequirement(val version: FirmwareVersion) : FirmwareRequirement

/** Any firmware has the feature. */
object NoFirmwareRequirement : FirmwareRequirement
