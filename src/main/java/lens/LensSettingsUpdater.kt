/*
 * Turns a lens detection choice into camera setting writes, each followed by an analytics event.
 * setObvaRenMode branches on the mode type: off and auto each write one detection value, and a
 * LensMode goes to applySelectedLens. That method maps the lens to its setting value, then for
 * manual M or R modes writes the detection value followed by the lens value. Every write goes
 * through trackSettingChange, which awaits the camera call before logging, so the steps run
 * strictly one after another and a failing step stops the rest. Callers of setObvaRenMode see
 * errors as a failed Result.
 */
package lens

import analytics4.AnalyticsEvent
import analytics4.AnalyticsTracker
import app.camera.settings3.CameraSettingsManager
import kotlinx.coroutines.rx3.await
import app.lens.AutoLensMode
import app.lens.Lens
import app.lens.LensMode
import app.lens.LensSelectMode
import app.lens.ManualMLensMode
import app.lens.ManualRLensMode
import app.lens.MLens
import app.lens.OffLensMode
import app.lens.RLens
import java.util.concurrent.CancellationException
import net.grandcentrix.libleica.SettingType
import net.grandcentrix.libleica.SettingValue

/** Applies lens detection changes to the camera. */
internal class LensSettingsUpdater(
    private val settingsStore: CameraSettingsManager,
    private val analyticsTracker: AnalyticsTracker
) {

    /**
     * Returns success once every write for the mode has finished. A mode matching none of the
     * three branches writes nothing and still returns success. For example, OffLensMode writes
     * LENS_DETECTION_OFF and logs one event.
     */
    suspend fun setObvaRenMode(mode: LensSelectMode): Result<Unit> {
        return try {
            when (mode) {
                is OffLensMode -> {
                    trackSettingChange(SettingType.LENS_DETECTION, SettingValue.LENS_DETECTION_OFF)
                }
                is AutoLensMode -> {
                    trackSettingChange(SettingType.LENS_DETECTION, SettingValue.LENS_DETECTION_AUTO)
                }
                is LensMode -> {
                    applySelectedLens(mode)
                }
            }
            Result.success(Unit)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun applySelectedLens(mode: LensMode) {
        // titleRes is cast to Lens, so a value that is not a Lens throws ClassCastException before
        // anything is written. The when is an expression without else, so it compiles only while
        // its branches cover every Lens value; a new MLens or RLens constant needs a branch here.
        // Each lens maps to the setting value named SELECTED_LENS_ followed by the lens name.
        val requestContents = when (mode.titleRes as Lens) {
            MLens.M_MACRO_ADAPTER_M_UNIVERSAL_14652 -> SettingValue.SELECTED_LENS_M_MACRO_ADAPTER_M_UNIVERSAL_14652
            MLens.M_21_F_2_8_11134 -> SettingValue.SELECTED_LENS_M_21_F_2_8_11134
            MLens.M_21_F_2_8_ASPH_11135_11897 -> SettingValue.SELECTED_LENS_M_21_F_2_8_ASPH_11135_11897
            MLens.M_24_F_2_8_11878_11898 -> SettingValue.SELECTED_LENS_M_24_F_2_8_11878_11898
            MLens.M_28_F_2_ASPH_11604 -> SettingValue.SELECTED_LENS_M_28_F_2_ASPH_11604
            MLens.M_28_F_2_8_11804 -> SettingValue.SELECTED_LENS_M_28_F_2_8_11804
            MLens.M_28_F_2_8_11809 -> SettingValue.SELECTED_LENS_M_28_F_2_8_11809
            MLens.M_28_F_2_8_ASPH_11606 -> SettingValue.SELECTED_LENS_M_28_F_2_8_ASPH_11606
            MLens.M_28_F_5_6_11695 -> SettingValue.SELECTED_LENS_M_28_F_5_6_11695
            MLens.M_35_F_1_4_11869_11870_11860 -> SettingValue.SELECTED_LENS_M_35_F_1_4_11869_11870_11860
            MLens.M_35_F_1_4_ASPH_11663_11874_11883 -> SettingValue.SELECTED_LENS_M_35_F_1_4_ASPH_11663_11874_11883
            MLens.M_35_F_1_4_ASPH_11873 -> SettingValue.SELECTED_LENS_M_35_F_1_4_ASPH_11873
            MLens.M_35_F_2_11310_11311 -> SettingValue.SELECTED_LENS_M_35_F_2_11310_11311
            MLens.M_35_F_2_ASPH_11879_11882 -> SettingValue.SELECTED_LENS_M_35_F_2_ASPH_11879_11882
            MLens.M_50_F_1_11821_11822 -> SettingValue.SELECTED_LENS_M_50_F_1_11821_11822
            MLens.M_50_F_1_2_11820 -> SettingValue.SELECTED_LENS_M_50_F_1_2_11820
            MLens.M_50_F_1_4_11868_11856_11114 -> SettingValue.SELECTED_LENS_M_50_F_1_4_11868_11856_11114
            MLens.M_50_F_1_4_ASPH_11891_11892 -> SettingValue.SELECTED_LENS_M_50_F_1_4_ASPH_11891_11892
            MLens.M_50_F_2_11817 -> SettingValue.SELECTED_LENS_M_50_F_2_11817
            MLens.M_50_F_2_11819_11825_11826_11816 -> SettingValue.SELECTED_LENS_M_50_F_2_11819_11825_11826_11816
            MLens.M_50_F_2_8_11831_11823_11824 -> SettingValue.SELECTED_LENS_M_50_F_2_8_11831_11823_11824
            MLens.M_75_F_1_4_11814_11815_11810 -> SettingValue.SELECTED_LENS_M_75_F_1_4_11814_11815_11810
            MLens.M_APO_75_F_2_ASPH_11637 -> SettingValue.SELECTED_LENS_M_APO_75_F_2_ASPH_11637
            MLens.M_90_F_2_11136_11137 -> SettingValue.SELECTED_LENS_M_90_F_2_11136_11137
            MLens.M_APO_90_F_2_ASPH_11884_11885 -> SettingValue.SELECTED_LENS_M_APO_90_F_2_ASPH_11884_11885
            MLens.M_90_F_2_8_11800 -> SettingValue.SELECTED_LENS_M_90_F_2_8_11800
            MLens.M_90_F_2_8_11807_11808 -> SettingValue.SELECTED_LENS_M_90_F_2_8_11807_11808
            MLens.M_90_F_4_11633_11634 -> SettingValue.SELECTED_LENS_M_90_F_4_11633_11634
            MLens.M_MACRO_ADAPTER_M_90_F_4_14409 -> SettingValue.SELECTED_LENS_M_MACRO_ADAPTER_M_90_F_4_14409
            MLens.M_135_F_2_8_11829 -> SettingValue.SELECTED_LENS_M_135_F_2_8_11829
            MLens.M_APO_135_F_3_4_11889 -> SettingValue.SELECTED_LENS_M_APO_135_F_3_4_11889
            MLens.M_135_F_4_11851_11861 -> SettingValue.SELECTED_LENS_M_135_F_4_11851_11861
            MLens.M_16_18_21_F_4_0_ASPH_16MM_11626 -> SettingValue.SELECTED_LENS_M_16_18_21_F_4_0_ASPH_16MM_11626
            MLens.M_16_18_21_F_4_0_ASPH_18MM_11626 -> SettingValue.SELECTED_LENS_M_16_18_21_F_4_0_ASPH_18MM_11626
            MLens.M_16_18_21_F_4_0_ASPH_21MM_11626 -> SettingValue.SELECTED_LENS_M_16_18_21_F_4_0_ASPH_21MM_11626
            MLens.M_28_35_50_F_4_0_ASPH_28MM_11625 -> SettingValue.SELECTED_LENS_M_28_35_50_F_4_0_ASPH_28MM_11625
            MLens.M_28_35_50_F_4_0_ASPH_35MM_11625 -> SettingValue.SELECTED_LENS_M_28_35_50_F_4_0_ASPH_35MM_11625
            MLens.M_28_35_50_F_4_0_ASPH_50MM_11625 -> SettingValue.SELECTED_LENS_M_28_35_50_F_4_0_ASPH_50MM_11625
            RLens.R_R_ADAPTER_M -> SettingValue.SELECTED_LENS_R_R_ADAPTER_M
            RLens.R_15_F_2_8_ASPH_R_11326 -> SettingValue.SELECTED_LENS_R_15_F_2_8_ASPH_R_11326
            RLens.R_19_F_2_8_R_II_11258_11329 -> SettingValue.SELECTED_LENS_R_19_F_2_8_R_II_11258_11329
            RLens.R_28_F_2_8_R_11259_11333 -> SettingValue.SELECTED_LENS_R_28_F_2_8_R_11259_11333
            RLens.R_35_F_1_4_R_11144_11337 -> SettingValue.SELECTED_LENS_R_35_F_1_4_R_11144_11337
            RLens.R_35_F_2_R_11115_11339 -> SettingValue.SELECTED_LENS_R_35_F_2_R_11115_11339
            RLens.R_50_F_2_R_11216_11345 -> SettingValue.SELECTED_LENS_R_50_F_2_R_11216_11345
            RLens.R_50_F_1_4_R_II_11344 -> SettingValue.SELECTED_LENS_R_50_F_1_4_R_II_11344
            RLens.R_60_F_2_8_R_11253_11347 -> SettingValue.SELECTED_LENS_R_60_F_2_8_R_11253_11347
            RLens.R_80_F_1_4_R_11881_11349 -> SettingValue.SELECTED_LENS_R_80_F_1_4_R_11881_11349
            RLens.R_APO_90_F_2_ASPH_R_11350 -> SettingValue.SELECTED_LENS_R_APO_90_F_2_ASPH_R_11350
            RLens.R_APO_100_F_2_8_R_11210_11352 -> SettingValue.SELECTED_LENS_R_APO_100_F_2_8_R_11210_11352
            RLens.R_APO_180_F_3_4_R_11242_11358 -> SettingValue.SELECTED_LENS_R_APO_180_F_3_4_R_11242_11358
            RLens.R_APO_180_F_2_8_R_11357 -> SettingValue.SELECTED_LENS_R_APO_180_F_2_8_R_11357
            RLens.R_APO_180_F_2_R_11354_11271 -> SettingValue.SELECTED_LENS_R_APO_180_F_2_R_11354_11271
            RLens.R_APO_280_F_4_R_11261_11360 -> SettingValue.SELECTED_LENS_R_APO_280_F_4_R_11261_11360
            RLens.R_21_35_F_3_5_4_ASPH_R_11274 -> SettingValue.SELECTED_LENS_R_21_35_F_3_5_4_ASPH_R_11274
            RLens.R_28_70_F_3_5_4_5_R_11265_11364 -> SettingValue.SELECTED_LENS_R_28_70_F_3_5_4_5_R_11265_11364
            RLens.R_35_70_F_4_R_11277 -> SettingValue.SELECTED_LENS_R_35_70_F_4_R_11277
            RLens.R_28_90_F_2_8_4_5_ASPH_R_11365 -> SettingValue.SELECTED_LENS_R_28_90_F_2_8_4_5_ASPH_R_11365
            RLens.R_APO_70_180_F_2_8_R_11267_11279 -> SettingValue.SELECTED_LENS_R_APO_70_180_F_2_8_R_11267_11279
            RLens.R_80_200_F_4_R_11280_11281 -> SettingValue.SELECTED_LENS_R_80_200_F_4_R_11280_11281
        }
        // The mode type alone chooses both the detection value and the setting type. The detection
        // value is written and awaited first, so the lens value is written only if that write
        // succeeded. A LensMode that is neither ManualMLensMode nor ManualRLensMode computes the
        // value but writes nothing.
        when (mode) {
            is ManualMLensMode -> {
                trackSettingChange(SettingType.LENS_DETECTION, SettingValue.LENS_DETECTION_MANUAL_M)
                trackSettingChange(SettingType.SELECTED_LENS_M, requestContents)
            }
            is ManualRLensMode -> {
                trackSettingChange(SettingType.LENS_DETECTION, SettingValue.LENS_DETECTION_MANUAL_R)
                trackSettingChange(SettingType.SELECTED_LENS_R, requestContents)
            }
        }
    }

    /** Sends the value to the camera, then reports the change to analytics. */
    suspend fun trackSettingChange(type: SettingType, value: SettingValue?) {
        // Only the value reaches the camera; type is used just in the analytics properties.
        // requireNotNull throws IllegalArgumentException on null before any write. await suspends
        // until the Rx call completes and rethrows its error, and in that case no event is logged.
        settingsStore.setSettingValue(requireNotNull(value), false).await()
        // Example: applying OffLensMode yields type = LENS_DETECTION, value = LENS_DETECTION_OFF,
        // from = Settings.
        val properties = buildMap {
            put("type", type.name)
            if (value != null) {
                put("value", value.name)
            }
            put("from", "Settings")
        }
        // Every setting change is logged under the same event name; only the properties tell the
        // changes apart.
        analyticsTracker.logEvent(AnalyticsEvent("Camera Settings changed", properties))
    }
}
