/*
 * Pure transforms selected by the type code, exposed as named shared instances in the companion;
 * each case casts its input to the shape it expects and throws ClassCastException otherwise. Types
 * 2 and 3 build a deletion summary: each (file, deleted) pair becomes Deleted(1) or
 * Failure([file]), and a list of those is then folded into one Deleted count and one Failure list.
 */
package app.cache2

import app.camera.metadata.LocalMetaData
import app.media2.FileNameWithFileFormat
import app.media2.MediaContent
import app.media2.Thumbnail
import app.util2.fileFormat
import java.io.File

@Suppress("UNCHECKED_CAST")
internal class CacheMapper(private val type: Int) : Dd.g_2<Any, Any> {

    override fun apply(data: Any): Any {
        return when (type) {
            0 -> {
                val fileSource = (data as MediaContent)
                ee.n_2.q0(fileSource.representations)
            }
            1 -> {
                val fileSource = (data as MediaContent)
                ee.n_2.q0(fileSource.representations)
            }
            2 -> {
                val (file, deleted) = (data as Pair<File, Boolean>)
                if (deleted) Deleted(1) else Failure(listOf(file))
            }
            3 -> {
                val results = (data as List<*>)
                // Counts Deleted objects, not their values: [Deleted(1), Failure([a]), Deleted(1)]
                // gives Pair(Deleted(2), Failure([a])).
                val successes = results.filterIsInstance<Deleted>().size
                val failures = results.filterIsInstance<Failure>().flatMap { it.files }
                Pair(Deleted(successes), Failure(failures))
            }
            4 -> {
                val result = (data as Success)
                result.files
            }
            5 -> {
                val list = (data as List<LocalMetaData>)
                list.map { it.objectId }
            }
            6 -> {
                val content = data as MediaContent
                content.representations
            }
            7 -> {
                val files = data as Set<File>
                // Files whose fileFormat is null are dropped rather than wrapped.
                ee.n_2.v0(files.mapNotNull {
                    it.fileFormat?.let { format ->
                        FileNameWithFileFormat(
                            it.name,
                            format
                        )
                    }
                })
            }
            8 -> {
                val thumbnail = data as Thumbnail
                // File.length returns 0 when the thumbnail file does not exist.
                thumbnail.file.length()
            }
            9 -> {
                (data as MediaContent).lazyInfo.value
            }
            else -> {
                // Every code not handled above, including 10 and 11, wraps the input File in a
                // Thumbnail.
                Thumbnail(data as File)
            }
        }
    }

    companion object {

        /**
         * Each instance holds only its code, so one of each can be shared by all callers.
         */
        val CONTENTS_FILES = CacheMapper(0)
        val CONTENTS_LIST_FILES = CacheMapper(1)
        val PARTITION_IMPORT = CacheMapper(2)
        val SUMMARIZE_RESULTS = CacheMapper(3)
        val RESULT_PAYLOAD = CacheMapper(4)
        val MEDIA_PATHS = CacheMapper(5)
        val PAYLOAD_VALUE = CacheMapper(6)
        val SUPPORTED_FILE_WRAPS = CacheMapper(7)
        val FILE_LENGTH = CacheMapper(8)
        val FILE_OF_ENTRY = CacheMapper(9)
        val NEW_FILE_ENTRY = CacheMapper(10)
        val NEW_FILE_ENTRY_DEFAULT = CacheMapper(11)

    }

}
