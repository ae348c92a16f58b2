package ui.cameraheader

/**
 * The connected print camera's battery as the header shows it.
 */
data class BatteryState(val level: Int, val isCharging: Boolean)
