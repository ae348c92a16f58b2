/*
 * Checks whether a video fits a camera's VideoSupport through three checks in turn: overall
 * support, a container taken from the file name ending, and a resolution class from the longer
 * side. Any failed check returns false.
 */
package app.media2

import app.camera.settings3.VideoFormat
import app.camera.settings3.VideoResolution
import app.camera.settings3.VideoSupport

data class VideoMetadata(
    val durationMillis: Long,
    val width: Short,
    val height: Short,
    val format: String,
    val profile: String,
    val fileName: String
) {
    fun isSupportedBy(cameraSupport: VideoSupport): Boolean {
        if (!cameraSupport.isSupported) return false

        val format = when {
            // The match is case-insensitive on the name's ending, so "clip.MP4" gives MP4.
            fileName.endsWith("mov", true) -> VideoFormat.MOV
            fileName.endsWith("mp4", true) -> VideoFormat.MP4
            else -> VideoFormat.Unknown
        }

        if (format !in cameraSupport.supportedContainers) return false

        // The longer side decides, so portrait and landscape match. For example, 2160x3840 gives
        // 3840, which is FourK, and anything under 1280 is Unknown.
        val resolution = when (width.toInt().coerceAtLeast(height.toInt())) {
            in 8192..Int.MAX_VALUE -> VideoResolution.EightK
            in 5120..8191 -> VideoResolution.FiveK
            in 3840..5119 -> VideoResolution.FourK
            in 1920..3839 -> VideoResolution.FHD
            in 1280..1919 -> VideoResolution.HD
            else -> VideoResolution.Unknown
        }

        if (resolution !in cameraSupport.supportedResolution) return false

        return true
    }
}
