/*
 * Projects a view state onto one of its fields, or a TagAction onto its value, for use as a stream
 * map step. Kind picks the projection, and the companion holds one shared instance for each of the
 * four kinds.
 */
package app.firmwareupdate

import io.reactivex.rxjava3.functions.Function
import firmware.download.TagAction

class StateFieldSelector(
    val kind: Int,
) : Function<Any, Any> {
    companion object {
        val PROJECT_STATE: StateFieldSelector = StateFieldSelector(0)
        val PROJECT_UPDATE_COMPLETED: StateFieldSelector = StateFieldSelector(1)
        val PROJECT_CAN_BE_CLOSED: StateFieldSelector = StateFieldSelector(2)
        val PROJECT_EVENT: StateFieldSelector = StateFieldSelector(3)
    }

    /**
     * Kinds 0 to 2 require a FirmwareUpdateViewState, while 3 and any other kind require a
     * TagAction; a mismatch throws ClassCastException.
     */
    override fun apply(value: Any): Any = when (kind) {
        0 -> (value as FirmwareUpdateViewState).firmwareInfo
        1 -> (value as FirmwareUpdateViewState).bottomViewState
        2 -> (value as FirmwareUpdateViewState).canBeClosed
        else -> (value as TagAction).value
    }
}
