package app.downloadobserver

import app.download.media.MediaDownloadManager
import app.download.media.ItemState
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import kotlinx.coroutines.rx3.asObservable

/** The camera gallery's downloads: the id of each of the camera's media as its download finishes. */
class DownloadObserver(private val photoRepository: Flowable<*>, private val downloads: MediaDownloadManager) {
    var progressSubscription: Disposable? = null
    var stateSubscription: Disposable? = null

    fun observe(): Observable<String> {
        val reported = HashSet<String>()
        return downloads.overallState.asObservable().concatMapIterable {
            downloads.items.filterValues { it == ItemState.Downloaded }.keys.filter { reported.add(it) }
        }
    }
}
