/*
 * Reads the camera's lens detection setting and maps it to a LensSelectMode. readObvaRenMode
 * awaits the LENS_DETECTION setting. For the two manual values it calls toManualLensSelection,
 * which awaits a second setting for the selected M or R lens. Every failure except cancellation
 * comes back as Result.failure.
 */
package lens

import app.camera.settings3.CameraSettingsManager
import app.camera.util.LensUtils
import app.dialog.RegistrationResponse
import app.lens.AutoLensMode
import app.lens.LensSelectMode
import app.lens.ManualMLensMode
import app.lens.ManualRLensMode
import app.lens.MLens
import app.lens.OffLensMode
import app.lens.RLens
import java.util.concurrent.CancellationException
import kotlinx.coroutines.rx3.await
import net.grandcentrix.libleica.Priority
import net.grandcentrix.libleica.SettingType.LENS_DETECTION
import net.grandcentrix.libleica.SettingType.SELECTED_LENS_M
import net.grandcentrix.libleica.SettingType.SELECTED_LENS_R
import net.grandcentrix.libleica.SettingValue
import net.grandcentrix.libleica.SettingValue.LENS_DETECTION_AUTO
import net.grandcentrix.libleica.SettingValue.LENS_DETECTION_MANUAL_M
import net.grandcentrix.libleica.SettingValue.LENS_DETECTION_MANUAL_R
import net.grandcentrix.libleica.SettingValue.LENS_DETECTION_OFF

class ObvaRenSource(private val settings: CameraSettingsManager) : RegistrationResponse {

    suspend fun readObvaRenMode(): Result<LensSelectMode> = try {
        val requestResult = settings.observeSetting(LENS_DETECTION, Priority.HIGH, false).await()
        // Only whether this count is above zero is used. For example, allowed values [OFF, AUTO,
        // MANUAL_M] with current AUTO give 1, so the result is AutoLensMode(true).
        var availableManualCount = 0
        for (option in requestResult.values) {
            if (option.value == LENS_DETECTION_MANUAL_M || option.value == LENS_DETECTION_MANUAL_R) {
                availableManualCount++
            }
        }
        val settingValue = requestResult.currentValue
        Result.success(
            when (settingValue) {
                LENS_DETECTION_OFF -> OffLensMode(availableManualCount > 0)
                LENS_DETECTION_AUTO -> AutoLensMode(availableManualCount > 0)
                LENS_DETECTION_MANUAL_M,
                LENS_DETECTION_MANUAL_R -> toManualLensSelection(settingValue)
                else -> error("Failed to read lens detection mode. Got invalid value: $settingValue")
            }
        )
    } catch (e: CancellationException) {
        // Rethrown so that coroutine cancellation propagates instead of being reported as a failed
        // read.
        throw e
    } catch (e: Exception) {
        Result.failure(e)
    }

    /**
     * Only the two manual values are accepted; anything else throws. Exceptions here are not
     * wrapped in a Result. Only readObvaRenMode's catch turns them into a failure.
     */
    suspend fun toManualLensSelection(mRorR: SettingValue): LensSelectMode {
        val settingType =
            when (mRorR) {
                LENS_DETECTION_MANUAL_M -> SELECTED_LENS_M
                LENS_DETECTION_MANUAL_R -> SELECTED_LENS_R
                else -> throw IllegalArgumentException("Couldn't parse manual lens detection mode for unknown value: $mRorR")
            }
        val lensType = settings.observeSetting(settingType, Priority.HIGH, false).await()
        // An unmappable setting value throws IllegalArgumentException here.
        val lens = requireNotNull(LensUtils.toLens(lensType.currentValue)) { "Failed to map setting value ($mRorR) to manual lens selection" }
        return when (lens) {
            is MLens -> ManualMLensMode(lens)
            is RLens -> ManualRLensMode(lens)
        }
    }
}
