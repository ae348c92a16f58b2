package app.camera.util

import app.camera.settings3.CaptureModeProvider
import app.camera.settings3.RecordingMode
import app.camera.settings3.VideoMode
import net.grandcentrix.libleica.CaptureMode

/** The camera's capture mode behind each live view mode: video and a running recording film, the rest take photos. */
object CaptureModes {
    @JvmStatic
    fun toCaptureMode(mode: CaptureModeProvider): CaptureMode =
        if (mode is VideoMode || mode is RecordingMode) CaptureMode.VIDEO else CaptureMode.PHOTO
}
