/*
 * Converts an orientation SettingValue to degrees: RIGHT gives 90, BOTTOM 180 and LEFT 270, and
 * every other value gives 0.
 */
package net.grandcentrix.leicasdk.util

import net.grandcentrix.libleica.SettingValue

internal fun SettingValue.orientationToDegrees() =
    when (this) {
        SettingValue.ORIENTATION_RIGHT -> 90
        SettingValue.ORIENTATION_BOTTOM -> 180
        SettingValue.ORIENTATION_LEFT -> 270
        else -> 0
    }
