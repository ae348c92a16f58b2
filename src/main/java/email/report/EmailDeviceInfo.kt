/*
 * Device and OS details; isCustomRom adds a marker to the footer's OS line.
 */
package email.report

internal data class EmailDeviceInfo(
    val osVersion: String,
    val model: String,
    val device: String,
    val isCustomRom: Boolean
)
