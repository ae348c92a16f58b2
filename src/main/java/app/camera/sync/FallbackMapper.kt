/*
 * Returns a fixed fallback per kind: kinds 0 to 3 ignore the input, kind 4 takes the result out of
 * a ScanEvent, and any other kind logs the input as a Throwable and returns SelfTimerDisabled.
 */
package app.camera.sync

import Kd.d_2
import app.camera.settings3.SelfTimerDisabled
import com.polidea.rxandroidble3.exceptions.BleScanException
import io.reactivex.rxjava3.functions.Function
import media.deletion.VerificationResult
import scanning.ScanEvent
import timber.log.Timber

class FallbackMapper(private val kind: Int) : Function<Any, Any> {
    override fun apply(value: Any): Any = when (kind) {
        0 -> VerificationResult.None
        1 -> ""
        2 -> ""
        3 -> d_2(0, BleScanException(1))
        4 -> (value as ScanEvent).result
        else -> {
            Timber.e(value as Throwable, "Failed to load self timer setting.")
            SelfTimerDisabled
        }
    }
}
