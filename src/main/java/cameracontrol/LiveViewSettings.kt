package cameracontrol

import net.grandcentrix.libleica.SettingValue

/**
 * Over IPPT the live view keeps its old framing until it is restarted after one of these values
 * is set: the sensor formats, which crop the picture.
 */
object LiveViewSettings {
    @JvmField
    val restartRequiredValues: Set<SettingValue> =
        setOf(SettingValue.SENSOR_FORMAT_OFF, SettingValue.SENSOR_FORMAT_1_3, SettingValue.SENSOR_FORMAT_1_8)
}
