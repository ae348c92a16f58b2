/*
 * Maps values in Rx chains for the gallery. The kind picks the conversion, and the companion holds
 * one shared instance per kind. Kind 0 turns a repository, an id list and an index range into a
 * thumbnail preload. Kinds 1 and 2 wrap results as MediaEvent values, kind 3 reads the ignored
 * media count, and kind 4 picks a preview icon.
 */
package app.gallery5

import app.logging.AppLogger
import app.media.list.SuccessState
import app.media3.MediaObjectRepository
import io.reactivex.rxjava3.functions.Function
import net.grandcentrix.libleica.FileFormat

class ResultMapper(val kind: Int) : Function<Any, Any> {

    override fun apply(obj: Any): Any {
        when (this.kind) {
            0 -> {
                val triple = obj as Triple<*, *, *>
                val repo = triple.first as MediaObjectRepository
                val mediaObjectIds = triple.second as Collection<String>
                val range = triple.third as IntRange

                // With no ids there is nothing to preload, so the shared Id.g_2.e value is
                // returned instead.
                if (mediaObjectIds.isEmpty()) {
                    return Id.g_2.e
                } else {
                    // subList takes range.first inclusive and range.last exclusive. So 0..30
                    // yields the first 30 ids, and 150..250 yields indices 150 through 249.
                    val subList = mediaObjectIds.toList().subList(range.first, range.last)
                    val mediaService = repo.mediaService()
                    val cameraModel = repo.cameraFeatures
                    // A null cameraFeatures is treated like a camera without medium thumbnails, so
                    // only the small and large formats are requested.
                    val fileFormats = if (cameraModel != null && cameraModel.hasMediumThumbnails) {
                        listOf(
                            FileFormat.MEDIUM_THUMB,
                            FileFormat.SMALL_THUMB,
                            FileFormat.LARGE_THUMB,
                        )
                    } else {
                        listOf(FileFormat.SMALL_THUMB, FileFormat.LARGE_THUMB)
                    }
                    val onErrorResumeNext =
                        mediaService.preloadMediaObjects(subList, fileFormats, null, true)
                            .m(repo.scheduler)
                    val functions = Fd.g_2.g
                    val completableSingleMap =
                        Id.a_2(2, onErrorResumeNext, functions)
                    return completableSingleMap
                }
            }

            1 -> {
                return MediaObjectsChanged((obj as SuccessState).mediaObjects)
            }

            2 -> {
                return ScrollPositionChanged((obj as VisibleRange))
            }

            3 -> {
                val repo = obj as MediaObjectRepository
                // An IllegalStateException from the service is logged and reported as a count of
                // 0.
                val count: Int? = try {
                    repo.mediaService().getGetIgnoredMediaCount()
                } catch (e: IllegalStateException) {
                    AppLogger.logger.e(e, "Could not get ignored media count")
                    null
                }
                return count ?: 0
            }

            else -> {
                val locked = obj as Boolean
                // true maps to the lock icon and false to the empty icon, and the flag travels
                // along with the icon.
                val icon = if (locked) R.drawable.ic_lock_black else R.drawable.ic_empty
                return PreviewIconResult(icon, locked)
            }
        }
    }

    companion object {
        val PRELOAD_MEDIA = ResultMapper(0)
        val MEDIA_ID_LIST = ResultMapper(1)
        val LIST_TO_COUNT = ResultMapper(2)
        val IGNORED_COUNT = ResultMapper(3)
        val PREVIEW_ICON = ResultMapper(4)
    }
}
