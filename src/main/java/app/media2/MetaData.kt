/*
 * Describes a media item's title, time, look and file formats, and classifies it as photo or
 * video, with video taking precedence.
 */
package app.media2

import app.wakelock.ImageQuality
import app.camera2.LookBase
import java.time.Instant

data class MetaData(
    val title: String,
    val createdAt: Instant?,
    val leicaLook: LookBase?,
    val formats: Set<FileNameWithFileFormat>
) {
    /**
     * Any video format makes this false, so a set with both JPG and VIDEO counts as video only.
     */
    fun hasPhotoFormat(): Boolean =
        !hasVideoFormat() && formats.any {
            it.format == ImageQuality.DNG
                    || it.format == ImageQuality.JPG
                    || it.format == ImageQuality.LTHUMB
        }

    fun hasVideoFormat(): Boolean = formats.any {
        it.format == ImageQuality.VIDEO
                || it.format == ImageQuality.VIDEO_THUMB
    }

    val lazyFlags = lazy { hasPhotoFormat() to hasVideoFormat() }
}
