package firmwareui

import app.firmwareupdate.FirmwareUpdateViewState
import io.reactivex.rxjava3.functions.Function

/** Reads a text of the firmware update screen's state. */
class StateFieldProjection(private val kind: Int) : Function<FirmwareUpdateViewState, String> {
    companion object {
        /** The found firmware's version. */
        val PROJECT_TYPE = StateFieldProjection(0)
    }

    override fun apply(state: FirmwareUpdateViewState): String = state.firmwareInfo.versionNumber
}
