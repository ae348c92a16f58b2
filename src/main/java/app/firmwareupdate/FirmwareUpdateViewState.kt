/*
 * An immutable snapshot of the firmware screen: firmware details, the bottom update state, and the
 * completion and closing flags.
 */
package app.firmwareupdate

import firmware.FirmwareInfo

data class FirmwareUpdateViewState(
        val firmwareInfo: FirmwareInfo,
        val bottomViewState: UpdateState,
        val isFirmwareUpdateComplete: Boolean,
        val canBeClosed: Boolean
)
