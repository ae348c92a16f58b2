package app.util2

import analytics4.AnalyticsEvent
import app.camera.settings3.CameraModel
import app.wakelock.ImageQuality
import resources.SizeUnit

/**
 * Throws IllegalArgumentException when initializer is null. A null holder is passed through
 * unchecked.
 */
fun lazySoft(holder: Ge.c_2?, initializer: (() -> Any?)?): Ae.w0_2 {
    if (initializer == null) {
        throw IllegalArgumentException("Argument for @NotNull parameter 'initializer' of kotlin/reflect/jvm/internal/ReflectProperties.lazySoft must not be null")
    }
    return Ae.w0_2(holder, initializer)
}

fun downloadFailedEvent(
    cameraModel: CameraModel?,
    fileType: ImageQuality,
    size: Long?,
    integral: Boolean?,
    error: String?,
): AnalyticsEvent = AnalyticsEvent(
    label = "MediaObject Download failed",
    eventProperties = buildMap<String, Any?> {
        put("formatType", fileTypeLabel(fileType))
        put("mediaType", mediaTypeName(fileType))
        // The size key is left out when the size is unknown. Integral and error are stored even
        // when null.
        size?.let { put("size", SizeUnit.BYTES.convert(it)) }
        put("integral", integral)
        put("connectionType", "wifi")
        put("error", error)
        // A null camera model adds no keys.
        putAll(cameraModel.properties())
    },
)
