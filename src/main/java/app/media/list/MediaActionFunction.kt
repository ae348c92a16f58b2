/*
 * Runs one media step chosen by variant, reading target, argument and flag as that step needs.
 * Variant 1 sends each media id in a list through variant 0 on one repository. Variant 0 loads the
 * info for one id, maps it with MediaMappingFunction, combines it with a not-downloaded pair,
 * applies FlagPredicate and selects the id. Variant 2 builds a DownloadTask on the store's
 * scheduler. Variant 3 writes a favorite rating to a file after checking write access.
 */
package app.media.list

import actions.ActionConsumer
import download.DownloadInfo
import formats.FileTypes
import mapping.MediaMappingFunction
import net.grandcentrix.libleica.FileFormat
import net.grandcentrix.libleica.Priority
import net.grandcentrix.libleica.SettingType
import predicates.FlagPredicate
import app.media2.MediaRepository
import settings.LiveViewController
import storage.DownloadTask
import storage.LocalMediaStore
import transfer.DownloadSteps
import app.media2.MediaDownloader
import java.io.File
import java.io.IOException

/**
 * Function shared by several media steps; [variant] selects the step:
 * 0 checks one media id, 1 checks a list of media ids, 2 downloads a file,
 * 3 writes the favorite rating of a file, anything else applies a camera setting.
 */
@Suppress("UNCHECKED_CAST")
class MediaActionFunction(
    val variant: Int,
    val target: Any,
    val argument: Any,
    val flag: Boolean,
) : Dd.g_2<Any, Any> {

    /**
     * For the favorite step: it fixes variant 3 and reorders the arguments so that the media id
     * becomes argument and isFavorite becomes flag.
     */
    constructor(store: LocalMediaStore, isFavorite: Boolean, mediaId: String) : this(3, store, mediaId, isFavorite)

    override fun apply(o: Any): Any = when (variant) {
        0 -> {
            val mediaId = o as String
            val mediaInfo = (target as MediaRepository).getMediaObjectInfo(mediaId, false).t()
            val mapper = MediaMappingFunction(17, argument as MediaObjectFilter)
            val bufferSize = Ad.g_2.d
            Fd.g_2.a(Int.MAX_VALUE, "maxConcurrency")
            Fd.g_2.a(bufferSize, "bufferSize")
            val mapped = Md.m_2(mediaInfo, mapper, bufferSize, 0)
            // Has the same Boolean and id shape as the pairs that mediaIdSelector reads the id
            // from.
            val notDownloaded = Pair(false, mediaId)
            Md.N_2(mapped, Fd.f_2(notDownloaded), 5)
                .m(FlagPredicate(flag, 9))
                .s(mediaIdSelector)
        }
        1 -> {
            val repository = o as MediaRepository
            val mediaIds = Ad.n_2.p(target as List<*>)
            // Each id goes through variant 0 with the same repository, filter and flag.
            val mapper = MediaActionFunction(0, repository, argument as MediaObjectFilter, flag)
            val bufferSize = Ad.g_2.d
            Fd.g_2.a(Int.MAX_VALUE, "maxConcurrency")
            Fd.g_2.a(bufferSize, "bufferSize")
            Md.m_2(mediaIds, mapper, bufferSize, 0)
        }
        2 -> {
            val downloadInfo = o as DownloadInfo
            val downloader = target as MediaDownloader
            // The non-null assertion throws NullPointerException when currentCamera returns null.
            val camera = downloader.cameraProvider.currentCamera()!!
            val store = downloader.mediaStore
            val file = argument as File
            val task = DownloadTask(store, file, camera.identifier, downloadInfo, flag)
            val download = Jd.h0_2(5, task).o(store.scheduler).h(MediaMappingFunction(22, downloadInfo))
            val tracked = Nd.f_2(download, ActionConsumer(28, downloader), 2)
            Id.c_2(7, Nd.h_2(tracked, DownloadSteps.complete, 2))
        }
        3 -> {
            val file = o as File
            val store = target as LocalMediaStore
            val resolver = store.uriResolver
            // Only the first resolved Uri is used. An empty result throws IOException before
            // anything is written.
            val uri = resolver.resolveUris(listOf(file)).firstOrNull()
                ?: throw IOException("Permission to access file: ${file.path} is denied")
            // Opening for writing verifies the write permission before the rating is changed.
            resolver.contentResolver.openFileDescriptor(uri, "rw")?.use {
                vh.d_2.a.a("$file has Uri write permissions")
            }
            val absolutePath = file.absolutePath
            // A set flag writes rating 1 and a cleared flag writes 0. This result is what the step
            // returns.
            val isRatingWritten = store.imageEditor.setImageRating(absolutePath, if (flag) 1 else 0)
            // Here the format is only logged, but an unmatched extension still throws
            // IllegalStateException after the rating was written. The checks run in order, so a
            // file for which isThumbnail or isPreview holds maps to LARGE_THUMB even if isJpg also
            // holds.
            val format = when {
                FileTypes.isDng(file) -> FileFormat.FULL_SIZE_DNG
                FileTypes.isThumbnail(file) || FileTypes.isPreview(file) -> FileFormat.LARGE_THUMB
                FileTypes.isJpg(file) -> FileFormat.FULL_SIZE_JPG
                FileTypes.isVideo(file) -> FileFormat.VIDEO
                else -> throw IllegalStateException("Cannot resolve format: ${file.extension}")
            }
            vh.d_2.a.m("Attempt to write favorite state for media ${argument as String} $format, result = $isRatingWritten")
            isRatingWritten
        }
        else -> (target as LiveViewController).applySetting(o as SettingType, argument as Priority, flag)
    }
}
