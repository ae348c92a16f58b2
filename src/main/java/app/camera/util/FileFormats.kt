package app.camera.util

import app.wakelock.ImageQuality
import net.grandcentrix.libleica.FileFormat

/** The camera's file format for a downloadable format; a video's thumbnail is its large thumb. */
fun ImageQuality.toFileFormat(): FileFormat = when (this) {
    ImageQuality.JPG -> FileFormat.FULL_SIZE_JPG
    ImageQuality.DNG -> FileFormat.FULL_SIZE_DNG
    ImageQuality.LTHUMB, ImageQuality.VIDEO_THUMB -> FileFormat.LARGE_THUMB
    ImageQuality.VIDEO -> FileFormat.VIDEO
}
