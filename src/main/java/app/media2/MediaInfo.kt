/*
 * Derives display values from a media object's details: a duration string, a primary FileFormat, a
 * model check and whether video is present. The duration, format and video checks look at
 * videoInfo first and then at the formatInfos list.
 */
package app.media2

import app.camera.settings3.CameraModel2
import app.camera2.LookBase
import app.collections3.CaptureModeHolder
import app.format.formatDuration
import net.grandcentrix.libleica.FileFormat
import net.grandcentrix.libleica.FileInfo
import net.grandcentrix.libleica.ImageOrientation
import java.util.ArrayList

/**
 * Size, orientation, video and format details of a single media object
 */
data class MediaInfo(
    val mediaId: String,
    val width: Int,
    val height: Int,
    val imageOrientation: ImageOrientation = ImageOrientation.TOP,
    val isFavorite: Boolean? = null,
    val videoInfo: VideoMetadata? = null,
    val formatInfos: ArrayList<FileInfo> = arrayListOf(),
    val leicaLook: LookBase? = null,
    val caiMediaVerification: CaptureModeHolder = CaptureModeHolder.None
) {

    /**
     * Both sources are divided by 1000 before formatDuration. With no videoInfo and no VIDEO entry
     * that has a videoDuration, the result is an empty string.
     */
    fun getFormatDuration(): String {
        return videoInfo?.let {
            formatDuration((it.durationMillis / 1000))
        } ?: run {
            formatInfos.find {
                it.format == FileFormat.VIDEO
            }?.run {
                videoDuration?.let {
                    formatDuration((it.count / 1000))
                }
            } ?: ""
        }
    }
    /**
     * The order is VIDEO when videoInfo is set, then FULL_SIZE_DNG if any entry has it, else
     * FULL_SIZE_JPG, even for an empty list. A VIDEO entry in formatInfos alone does not give
     * VIDEO here.
     */
    fun resolvePrimaryFormat(): FileFormat {
        if (videoInfo != null) {
            return FileFormat.VIDEO
        }

        if (formatInfos.any {
                it.format == FileFormat.FULL_SIZE_DNG
            }) {
            return FileFormat.FULL_SIZE_DNG
        }

        return FileFormat.FULL_SIZE_JPG
    }

    /**
     * A case-insensitive prefix match of mediaId against the LeicaSofort2 identifier.
     */
    val isLeicaSofort2: Boolean
        get() = mediaId.startsWith(
            CameraModel2.LeicaSofort2.identifier,
            true
        )

    /**
     * Unlike resolvePrimaryFormat, this also counts a VIDEO entry in formatInfos, so the two can
     * disagree for the same object.
     */
    fun hasVideo(): Boolean {
        return videoInfo != null || formatInfos.any {
            it.format == FileFormat.VIDEO
        }
    }
}
