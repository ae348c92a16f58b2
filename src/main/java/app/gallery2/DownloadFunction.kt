/*
 * One RxJava Function class whose selector chooses among the twelve mappings named by the
 * companion constants. These are used along the download pipeline to pull fields out of pairs and
 * thumbnails, open a media stream, sort file types, enforce free space and expand or group file
 * types. Each branch casts its input without a check, so an input of the wrong type raises
 * ClassCastException when the stream runs.
 */
package app.gallery2

import app.prileza.CameraRequestMapper
import app.download.media.DownloadMediaRequest
import app.media2.MediaRepository
import app.media2.Thumbnail
import com.evrerex.oneleicaapp.gallery.download.NotEnoughSpaceException
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.observables.GroupedObservable

class DownloadFunction(private val selector: Int) : Function<Any?, Any> {
    override fun apply(t: Any?): Any {
        when (selector) {
            0 -> {
                val map = t as Thumbnail
                return map.file
            }

            1 -> {
                val request = t as Pair<MediaRepository, DownloadMediaRequest>
                // Opens the stream in the paired repository for the request's media object id and
                // file format.
                return request.first.openMediaStream(request.second.mediaObjectId, request.second.fileFormat)
            }

            2 -> {
                val list = t as List<PhotoFileType>
                // Returns a new list in PhotoFileType's natural order and leaves the input list
                // unchanged.
                return list.sorted()
            }

            3 -> {
                val freeSpace = t as Boolean
                // A false value means there is not enough free space; throwing here turns the
                // stream into an error instead of emitting Unit.
                if (!freeSpace) {
                    throw NotEnoughSpaceException()
                }
                return Unit
            }

            4 -> {
                val pair = t as Pair<String, Set<PhotoFileType>>
                val downloadedBytes = pair.second
                // Emits one item per file type in the set, each mapped together with the paired
                // string; an empty set emits nothing.
                return Observable.fromIterable(downloadedBytes).map(CameraRequestMapper(pair.first, 9))
            }

            5 -> {
                val pair = t as Pair<String, PhotoFileType>
                return pair.second
            }

            6 -> {
                val pair = t as Pair<String, PhotoFileType>
                return pair.first
            }

            7 -> {
                val fileTypeSelection = t as GroupedObservable<*, *>
                // Collects every item of the group into a list, then maps that list together with
                // the group itself.
                return fileTypeSelection.toList().map(CompositeMapper(0, fileTypeSelection))
            }

            8 -> {
                val pair = t as Pair<PhotoFileType, *>
                return pair.first
            }

            9 -> {
                val pair = t as Pair<*, List<*>>
                return pair.second
            }

            10 -> {
                val pair = t as Pair<PhotoFileType, *>
                return pair.first
            }

            else -> {
                // Any selector above 10, not only 11, lands here and returns the Long held in the
                // pair's second value.
                val pair = t as Pair<*, Long>
                return pair.second

            }
        }
    }

    /**
     * Shared instances whose only state is the selector; each constant fixes the selector for one
     * branch above.
     */
    companion object {
        val RESULT_VALUE = DownloadFunction(0)
        val START_DOWNLOAD = DownloadFunction(1)
        val TO_SORTED_LIST = DownloadFunction(2)
        val CHECK_SPACE = DownloadFunction(3)
        val ENABLED_FILE_TYPES = DownloadFunction(4)
        val FILE_TYPE_OF_ENTRY = DownloadFunction(5)
        val ENTRY_TITLE = DownloadFunction(6)
        val GROUPED_TYPES = DownloadFunction(7)
        val MAIN_FILE_TYPE = DownloadFunction(8)
        val ENTRY_LIST = DownloadFunction(9)
        val ENTRY_FILE_TYPE = DownloadFunction(10)
        val ENTRY_FILE_SIZE = DownloadFunction(11)
    }
}
