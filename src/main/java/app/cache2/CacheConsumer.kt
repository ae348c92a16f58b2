/*
 * Performs one side effect per item, chosen by the type code: deleting a MediaContent's
 * representations through fileSource, deleting a File, counting a new observer, or replacing the
 * repository's entriesById. Each case casts data to the shape it expects, so the wrong input type
 * throws ClassCastException.
 */
package app.cache2

import app.media2.MediaContent
import java.io.File

internal class CacheConsumer(private val local: LocalMetaDataRepository, private val type: Int) :
    Dd.e_2<Any> {

    override fun accept(data: Any) {
        when (type) {
            0 -> {
                (data as MediaContent).let { local.fileSource.deleteFiles(it.representations) }
            }
            1 -> {
                local.storagePermission.deleteFile(data as File)
            }
            2 -> {
                (data as MediaContent).let { local.fileSource.deleteFiles(it.representations) }
            }
            3 -> {
                // Only the step from 0 to 1 starts observing; CacheTask type 0 is the matching
                // decrement and stops observing when the count returns to 0.
                if(local.counter.incrementAndGet() == 1) local.startObserving()
            }
            else -> {
                local.entriesById = app.collections2.A_2.n(data as Map<*, *>)
            }
        }
    }

}
