/*
 * Adapts one camera setting type's data for reactive streams. A setting query result becomes
 * either seek data or a wrapped result, and a failure becomes a logged fallback value. Live
 * exposure metadata for the type is read into a setting state, and a list of supported types is
 * checked for the type. Each mapper holds only the setting type given at construction, so one
 * instance can be reused for every emission.
 */
package app.liveview

import io.reactivex.functions.Function
import net.grandcentrix.leicasdk.LeicaException
import net.grandcentrix.libleica.LiveExposureDataField
import net.grandcentrix.libleica.SettingResult
import net.grandcentrix.libleica.SettingType
import net.grandcentrix.libleica.StreamMetadata
import app.camera.settings3.SettingResultType
import app.camera.settings3.CameraSettingState
import app.exposure.ExposureSeekData
import app.exposure.DefaultSeekStep
import app.exposure.DefaultSeekMode
import app.logging.AppLogger

/**
 * Builds seek data from the result's current value and the raw value of each listed option, in
 * list order, using the default seek mode and step.
 */
class SettingMapper(private val settingType: SettingType) : Function<SettingResult, Any> {
    override fun apply(settingResult: SettingResult): Any =
        ExposureSeekData(
            settingType,
            settingResult.currentValue,
            settingResult.values.map { it.value },
            DefaultSeekMode,
            DefaultSeekStep
        )
}

class FailedSettingResult(private val settingType: SettingType) : Function<Throwable, Any> {
    override fun apply(t: Throwable): Any {
        AppLogger.log("Failed to get setting type $settingType: ${t.message}")
        // Every failure is logged first. A LeicaException then maps to one fixed value, and any
        // other throwable is passed with 0 to Kd.d_2.
        return if (t is LeicaException) Kd.c_2.d else Kd.d_2(0, t)
    }
}

class CameraSettingFromMetadata(private val settingType: SettingType) : Function<StreamMetadata, CameraSettingState> {

    override fun apply(metadata: StreamMetadata): CameraSettingState {
        val liveExposureData = metadata.exposure
        // A field is chosen only when the metadata carries exposure data, so an unsupported
        // setting type throws IllegalArgumentException only then. With no exposure data the field
        // is simply null.
        val liveExposureDataField: LiveExposureDataField? = liveExposureData?.let {
            when (settingType) {
                SettingType.EXPOSURE_TIME -> it.exposureTime
                SettingType.ISO -> it.iso
                SettingType.APERTURE -> it.aperture
                SettingType.EXPOSURE_COMPENSATION -> it.exposureCompensation
                else -> throw IllegalArgumentException("Unsupported parameter $settingType")
            }
        }

        // A missing field gives a null value that is not auto, not auto-locked and read-only. For
        // example, metadata without exposure gives (type, null, false, false, true).
        return CameraSettingState(
            settingType,
            liveExposureDataField?.value,
            liveExposureDataField?.isAuto ?: false,
            liveExposureDataField?.isAutoLock ?: false,
            liveExposureDataField?.readOnly ?: true
        )
    }
}

class SettingStateMapper(private val settingType: SettingType) : Function<SettingResult, SettingResultType> {
    override fun apply(settingResult: SettingResult): app.camera.settings3.SettingResultType =
        app.camera.settings3.SettingResultType(settingType, settingResult)
}

class HasSettingMapper(private val settingType: SettingType) : Function<List<SettingType>, Boolean> {
    /**
     * True when the type appears anywhere in the list; an empty list gives false.
     */
    override fun apply(cameraSettings: List<SettingType>): Boolean = cameraSettings.contains(settingType)
}
