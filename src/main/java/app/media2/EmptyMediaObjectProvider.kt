/*
 * Answers every lookup with a one-item Flowable of DownloadStateEmpty, whatever id is given.
 */
package app.media2

import app.download.media.DownloadStateEmpty
import io.reactivex.rxjava3.core.Flowable

class EmptyMediaObjectProvider : MediaObjectLookup {
    override fun getMediaObjectByPath(mediaObjectId: String): Flowable<*> {
        return Flowable.just(DownloadStateEmpty)
    }
}
