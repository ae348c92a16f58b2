/*
 * Self-timer state pairing a mode marker with nullable remaining seconds.
 */
package app.camera.settings3

import app.camera.util.CaptureModes
import net.grandcentrix.libleica.CaptureMode

public data class SelfTimerSetting(
    val setting: ModeMarker,
    val remainingSeconds: Long?
) : CaptureModeProvider {
    /**
     * Capture mode comes from CaptureModes, given this whole object.
     */
    override fun getCaptureMode(): CaptureMode = CaptureModes.toCaptureMode(this)

    override fun toString(): String {
        return "SelfTimer remaining time $remainingSeconds sec"
    }
}
