/*
 * Helpers for camera logging and data mapping: a Logger extension that writes aligned FINE
 * entries, a formatter that turns nanosecond durations into rounded fixed-width strings with the
 * unit picked by magnitude, and a mapper from CameraModelDetails to ConnectedCameraInfo. The
 * functions keep no shared state and need no call order.
 */
package app.util2

import app.camerainfo.ConnectedCameraInfo
import net.grandcentrix.libleica.CameraModelDetails
import java.util.logging.Logger

object CameraLogging {

    /**
     * Writes a FINE log line of the form "<msg> <tag padded to 22>: <ctx>"
     */
    fun Logger.logEntry(
        ctx: Hg.a_2,
        msg: Hg.c_2,
        tag: String,
    ) {
        fine("${msg.b} ${tag.padEnd(22)}: ${ctx.a}")
    }

    /**
     * Formats a nanosecond duration rounded to s, ms or \u00b5s, right-aligned to six characters
     */
    fun formatDuration(
        nanoSecs: Long,
    ): String {
        // The cut-offs sit at 999.5 ms and 999.5 µs, so a value that would round up to 1000 moves
        // to the next unit: 999_600_000 ns gives (999_600_000 + 500_000_000) / 1_000_000_000 = 1,
        // shown as "  1 s ".
        val TWO_HALF_DIGITS = 999_500_000L
        val oneMillion: Long = 1_000_000
        // Negative branches subtract half a unit, because integer division truncates toward zero;
        // -1_500 ns gives (-1_500 - 500) / 1_000 = -2 µs. "s " carries a trailing space so it is
        // as wide as "ms".
        val roundedDuration: String =
            if (nanoSecs <= -(TWO_HALF_DIGITS)) {
                "${(nanoSecs - oneMillion * 1_000 / 2) / (oneMillion * 1_000)} s "
            } else if (nanoSecs <= -(TWO_HALF_DIGITS / 1_000)) {
                "${(nanoSecs - oneMillion / 2) / oneMillion} ms"
            } else if (nanoSecs <= 0) {
                "${(nanoSecs - oneMillion / 2_000) / 1_000} \u00b5s"
            } else if (nanoSecs < TWO_HALF_DIGITS / 1_000) {
                "${(nanoSecs + oneMillion / 2_000) / 1_000} \u00b5s"
            } else if (nanoSecs < TWO_HALF_DIGITS) {
                "${(nanoSecs + oneMillion / 2) / oneMillion} ms"
            } else {
                "${(nanoSecs + oneMillion * 1_000 / 2) / (oneMillion * 1_000)} s "
            }
        // padStart only pads, so a result longer than six characters stays unshortened.
        return roundedDuration.padStart(6)
    }

    fun CameraModelDetails.cameraInfoOf(): ConnectedCameraInfo = ConnectedCameraInfo(
        model = camera.model.toCameraModel2(),
        name = modelName,
        prettyName = name,
        firmwareVersion = firmwareVersion,
        internalVersion = internalFirmwareVersion,
        sn = serialNumber,
    )
}
