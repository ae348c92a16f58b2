/*
 * Maps RxJava values into media results, with the integer kind choosing the conversion. Progress
 * updates become a percent, file infos become their size, and a path string becomes a
 * large-thumbnail Thumbnail. A load result paired with its format becomes a full Thumbnail that
 * carries the download details. Input of another type makes the cast throw.
 */
package app.media3

import app.media2.Thumbnail
import io.reactivex.rxjava3.functions.Function
import java.io.File
import net.grandcentrix.libleica.FileFormat
import net.grandcentrix.libleica.FileInfo
import net.grandcentrix.libleica.LoadMediaResult
import net.grandcentrix.libleica.LoadedFrom
import net.grandcentrix.libleica.ProgressUpdate
import net.grandcentrix.libleica.RemovalRequirement

class MediaInfoMapper(
    private val kind: Int,
) : Function<Any, Any> {

    override fun apply(value: Any): Any {
        return when (kind) {
            0 -> {
                val percent = (value as ProgressUpdate).percent
                // A missing percent becomes -1, so the stream always emits a Short and never null.
                percent ?: (-1).toShort()
            }
            1 -> {
                (value as FileInfo).fileSize
            }
            2 -> {
                // Only a path is known here, so the other Thumbnail fields keep their defaults.
                Thumbnail(File(value as String), fileFormat = FileFormat.LARGE_THUMB)
            }
            else -> {
                // The generic cast cannot be checked at runtime, so a wrong pair type only fails
                // when first or second is used.
                value as Pair<LoadMediaResult, FileFormat>
                // isLoadedFromCamera is true only for CAMERA, fileShouldBeRemovedAfterDownload only for
                // MUST_BE_REMOVED.
                Thumbnail(
                    file = File(value.first.path),
                    isLoadedFromCamera = value.first.loadedFrom == LoadedFrom.CAMERA,
                    fileFormat = value.second,
                    fileShouldBeRemovedAfterDownload = value.first.removalRequirement == RemovalRequirement.MUST_BE_REMOVED,
                    chunkSizeUsed = value.first.chunkSize,
                    sdkDownloadSpeedMBps = value.first.megabytesPerSecond,
                )
            }
        }
    }

    companion object {
        val progressMapper = MediaInfoMapper(0)
        val fileSizeMapper = MediaInfoMapper(1)
        val thumbnailMapper = MediaInfoMapper(2)
        val metadataMapper = MediaInfoMapper(3)
    }
}
