/*
 * Maps each image quality to the camera file format it is requested in, with no else branch.
 */
package mapping

import app.wakelock.ImageQuality
import net.grandcentrix.libleica.FileFormat

/** The camera file format of an image quality. */
object FileFormats {
    fun fromImageQuality(imageQuality: ImageQuality): FileFormat =
        when (imageQuality) {
            ImageQuality.JPG -> FileFormat.FULL_SIZE_JPG
            ImageQuality.DNG -> FileFormat.FULL_SIZE_DNG
            // Both thumbnail qualities ask for the large thumbnail.
            ImageQuality.LTHUMB, ImageQuality.VIDEO_THUMB -> FileFormat.LARGE_THUMB
            ImageQuality.VIDEO -> FileFormat.VIDEO
        }
}
