/*
 * Orders the values of one camera setting for display. For file format, exposure metering and
 * drive mode, a value's position in a fixed list decides its place. For any other setting type, or
 * a null one, the SettingValue enum order decides.
 */
package app.camera.settings3

import net.grandcentrix.libleica.SettingType
import net.grandcentrix.libleica.SettingValue
import java.util.Comparator

class SettingValueComparator(private val settingType: SettingType?) : Comparator<CameraSettingValue> {

    private val fileFormats: List<SettingValue> = listOf(SettingValue.FILE_FORMAT_JPG, SettingValue.FILE_FORMAT_DNG, SettingValue.FILE_FORMAT_DNG_JPG)

    private val exposureMeteringModes: List<SettingValue> = listOf(SettingValue.EXPOSURE_METERING_SPOT, SettingValue.EXPOSURE_METERING_CENTER, SettingValue.EXPOSURE_METERING_HIGHLIGHT, SettingValue.EXPOSURE_METERING_MULTI)

    /**
     * Standard and ALT drive-mode variants are both listed, so values from either family get a
     * position.
     */
    private val driveModes: List<SettingValue> = listOf(SettingValue.DRIVE_MODE_SINGLE, SettingValue.DRIVE_MODE_SINGLE_ALT, SettingValue.DRIVE_MODE_CONTINUOUS_SLOW, SettingValue.DRIVE_MODE_CONTINUOUS_2_FPS_14_BIT_AF, SettingValue.DRIVE_MODE_CONTINUOUS, SettingValue.DRIVE_MODE_CONTINUOUS_4_FPS_14_BIT_AF, SettingValue.DRIVE_MODE_CONTINUOUS_5_FPS_12_BIT_AF, SettingValue.DRIVE_MODE_CONTINUOUS_5_FPS_14_BIT_AF, SettingValue.DRIVE_MODE_CONTINUOUS_6_FPS_14_BIT, SettingValue.DRIVE_MODE_CONTINUOUS_MEDIUM_FAST, SettingValue.DRIVE_MODE_CONTINUOUS_7_FPS_12_BIT, SettingValue.DRIVE_MODE_CONTINUOUS_7_FPS_12_BIT_AF, SettingValue.DRIVE_MODE_CONTINUOUS_FAST, SettingValue.DRIVE_MODE_CONTINUOUS_9_FPS_12_BIT, SettingValue.DRIVE_MODE_CONTINUOUS_SUPER_FAST, SettingValue.DRIVE_MODE_CONTINUOUS_15_FPS_12_BIT, SettingValue.DRIVE_MODE_CONTINUOUS_15_FPS_12_BIT_AF, SettingValue.DRIVE_MODE_CONTINUOUS_30_FPS_12_BIT_AF, SettingValue.DRIVE_MODE_CONTINUOUS_ALT, SettingValue.DRIVE_MODE_INTERVAL, SettingValue.DRIVE_MODE_BRACKETING)

    override fun compare(value1: CameraSettingValue, value2: CameraSettingValue): Int {
        // The list is picked again on every comparison; only three setting types have one.
        val items = when (settingType) {
            SettingType.FILE_FORMAT        -> fileFormats
            SettingType.EXPOSURE_METERING  -> exposureMeteringModes
            SettingType.DRIVE_MODE         -> driveModes
            else                           -> null
        }

        // Types without an explicit order fall back to the enum order
        return value1.settingValue.let { settingValue ->
            val casted2Value = value2.settingValue
            // indexOf gives -1 for a value missing from the list, so that value sorts before every
            // listed one. For example, under FILE_FORMAT an unlisted value against FILE_FORMAT_JPG
            // compares -1 with 0 and comes first, and two unlisted values compare equal.
            items?.let { items.indexOf(settingValue).compareTo(items.indexOf(casted2Value)) } ?: settingValue.ordinal.compareTo(casted2Value.ordinal)
        }
    }

}
