/*
 * Runs the steps of the share download flow as RxJava mappings over the SharePresenter's state,
 * chosen by selector. Step 0 drops videos when no video format is offered, and step 1 checks free
 * space only when videos are present. Step 2 stores the remaining files by type. Step 3 copies a
 * downloaded file to a name that keeps one known extension. Any other selector starts a save that
 * chains a free-space check, MultiStepFunction and step 3. Steps 0 and 2 change the presenter's
 * selectedIds, hasVideoOption and filesByType, so they run for their side effects as well as their
 * results.
 */
package app.gallery2

import app.scaffold.ViewActionHandler
import app.wakelock.ImageQuality
import app.camera.connection.CameraFlowMapper
import app.camera.connection.MultiStepFunction
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import java.io.File

class DownloadStepFunction(
    private val viewModel: SharePresenter,
    private val selector: Int
) : Function<Any?, Any> {
    override fun apply(t: Any?): Any {
        when (selector) {
            0 -> {
                val fileTypes = t as Map<PhotoFileType, Any>
                val map = fileTypes.toMutableMap()
                // Without a video format, the video entries leave the selection and the VIDEO key
                // is dropped; hasVideoOption records whether there were any.
                if (!viewModel.hasVideoFormat()) {
                    val videosOfEntries = map[PhotoFileType.VIDEO] as List<*>?
                    if (videosOfEntries != null) {
                        viewModel.selectedIds.removeAll(videosOfEntries)
                        viewModel.hasVideoOption = videosOfEntries.isNotEmpty()
                    }
                    map.remove(PhotoFileType.VIDEO)
                }
                // Returns an immutable copy, so the incoming map is never changed.
                return map.toMap()
            }

            1 -> {
                val mapFileTypes = t as Map<PhotoFileType, Any>
                val videos = mapFileTypes[PhotoFileType.VIDEO] as List<*>?
                if (videos != null && videos.isNotEmpty()) {
                    val checkSpace = viewModel.photoRepository.availableSpaceMaybe(viewModel.photoRepository)
                        .observeOn(viewModel.mainScheduler)
                        .flatMap(
                            CameraFlowMapper(
                                14,
                                videos,
                                viewModel
                            )
                        )
                        .map(CameraFlowMapper(15, viewModel, mapFileTypes))
                    return checkSpace
                } else {
                    val singleFileTypes = Single.just(mapFileTypes)
                    return singleFileTypes
                }
            }

            2 -> {
                val t2 = t as Map<PhotoFileType, List<*>>
                val map = t2.toMutableMap()
                // The ids of every type are flattened into one list before they are removed from
                // the selection.
                val files = t2.values.flatten()
                viewModel.selectedIds.removeAll(ViewActionHandler(25, files))
                // When excludeBothFormats is set, the combined JPG and DNG option is not offered.
                if (viewModel.mediaState.excludeBothFormats) {
                    map.remove(PhotoFileType.BOTH_JPG_DNG)
                }
                viewModel.filesByType = map.toMap()
                return Unit
            }

            3 -> {
                val f = t as File
                var format = f.name
                val pair: Pair<String, String> = if (format.contains(".")) {
                    val otherExtensions = ImageQuality.entries.flatMap { quality ->
                        quality.extensions.toList()
                    }

                    val extensions = ArrayList<String>()
                    // Example, assuming JPG and DNG are known extensions: for "IMG_1.JPG.DNG" the
                    // parts are [IMG_1, JPG, DNG]. The walk collects [JPG, DNG], stops at IMG_1
                    // and sets format to "IMG_1". The first extension, JPG, then gives
                    // "IMG_1.JPG".
                    val parts = format.split(".")
                    // Walk back from the end, collecting known extensions until the base name is reached
                    for (index in parts.lastIndex downTo 0) {
                        val part = parts[index]
                        if (otherExtensions.any { it.equals(part, ignoreCase = true) }) {
                            extensions.add(0, part)
                        } else {
                            // If every part is a known extension, the loop never breaks and format
                            // keeps the whole name.
                            format = parts.subList(0, index + 1).joinToString(".")
                            break
                        }
                    }

                    format to (extensions.firstOrNull() ?: "")
                } else {
                    Pair(format, "")
                }

                format = pair.first + "." + pair.second

                val fileObject = f.parent
                val file = File("$fileObject/$format")
                // An existing file at the target name is returned as it is, so copyTo with
                // overwrite false is never asked to replace a file.
                if (!file.exists()) {
                    f.copyTo(file, false)
                }
                return file
            }

            else -> {
                val pair = t as Pair<String, Set<PhotoFileType>>
                // Chains the free-space check, MultiStepFunction with the pair and the rename of
                // step 3. doOnError reports any failure to the presenter through DownloadConsumer
                // selector 0 and still passes the error downstream.
                val saveToCache = viewModel.photoRepository.availableSpaceMaybe(viewModel.photoRepository)
                    .flatMap(
                        MultiStepFunction(
                            26,
                            pair
                        )
                    )
                    .map(DownloadStepFunction(viewModel, 3))
                    .doOnError(DownloadConsumer(viewModel, 0))
                return saveToCache
            }
        }
    }
}
