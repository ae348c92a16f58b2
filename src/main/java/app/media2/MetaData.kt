package app.media2

import app.cache2.CaptureFormat
import app.camera2.LookBase
import java.time.Instant

data class MetaData(
    val title: String,
    val createdAt: Instant?,
    val leicaLook: LookBase?,
    val formats: Set<FileNameWithFileFormat>
) {
    /**
     * Any video format rules out a photo, even if JPG, DNG or LTHUMB formats are also present.
     */
    fun hasPhotoFormat(): Boolean =
        !hasVideoFormat() && formats.any {
            it.format == CaptureFormat.DNG
                    || it.format == CaptureFormat.JPG
                    || it.format == CaptureFormat.LTHUMB
        }

    fun hasVideoFormat(): Boolean = formats.any {
        it.format == CaptureFormat.VIDEO
                || it.format == CaptureFormat.VIDEO_THUMB
    }

    /**
     * Computed on first access and then cached. It is (false, false) when formats is empty.
     */
    val lazyFlags = lazy { hasPhotoFormat() to hasVideoFormat() }
}
