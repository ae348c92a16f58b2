/*
 * Optional camera details; the footer builder skips any field that is null.
 */
package email.report

internal data class EmailCameraInfo(
    val name: String?,
    val serialNumber: String?,
    val firmwareVersion: String?
)
