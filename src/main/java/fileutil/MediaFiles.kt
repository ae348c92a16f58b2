package fileutil

import app.wakelock.ImageQuality
import java.io.File
import java.util.Date

/** What a phone media file is, read from its name. */
object MediaFiles {
    fun imageQualityOf(file: File): ImageQuality? =
        when (file.extension.lowercase()) {
            "jpg", "jpeg" -> ImageQuality.JPG
            "dng" -> ImageQuality.DNG
            "mp4", "mov" -> ImageQuality.VIDEO
            else -> null
        }

    /** A picture or video that the gallery shows. */
    fun isPrimaryMedia(file: File): Boolean = imageQualityOf(file).let { it == ImageQuality.JPG || it == ImageQuality.VIDEO }

    /** A media file named after another one, such as "X_0042" beside "L0042". */
    fun isCompanionFile(file: File): Boolean = imageQualityOf(file) != null && file.nameWithoutExtension.contains('_')

    fun lastModifiedDate(file: File): Date = Date(file.lastModified())
}
