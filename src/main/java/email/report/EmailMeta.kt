/*
 * Bundles camera, app and device details plus an optional user id, which the report builder turns
 * into email footer lines.
 */
package email.report

internal data class EmailMeta(
    val cameraInfo: EmailCameraInfo,
    val appInfo: AppInfo,
    val deviceInfo: EmailDeviceInfo,
    val userId: String?
) {
    companion object {
        private val Empty = EmailMeta(
            cameraInfo = EmailCameraInfo(null, null, null),
            AppInfo("", 0),
            EmailDeviceInfo("", "", "", false),
            null
        )
    }
}
