/*
 * Builds the analytics event sent when a camera media download fails.
 */
package app.util2

import analytics4.AnalyticsEvent
import camera.CameraModel
import app.wakelock.ImageQuality
import units.DataSizeUnit

/** The analytics events of camera media. */
object MediaEvents {
    /**
     * size is converted from bytes to megabytes and its key is left out when null. integral and
     * error are stored even when null, and connectionType is always "wifi". The camera name and
     * family are added last; a null model adds nothing.
     */
    fun downloadFailedEvent(
        cameraModel: CameraModel?,
        fileType: ImageQuality,
        size: Long?,
        integral: Boolean?,
        error: String?,
    ): AnalyticsEvent = AnalyticsEvent(
        name = "MediaObject Download failed",
        properties = buildMap<String, Any?> {
            put("formatType", fileTypeLabel(fileType))
            put("mediaType", mediaTypeName(fileType))
            size?.let { put("size", DataSizeUnit.BYTES.toMegabytes(it)) }
            put("integral", integral)
            put("connectionType", "wifi")
            put("error", error)
            putAll(cameraModel.properties())
        },
    )
}
