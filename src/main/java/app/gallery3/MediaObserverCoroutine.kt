package app.gallery3

import android.database.ContentObserver
import android.net.Uri
import com.evrerex.mediastore.Media
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import logging.AppLogger

/**
 * Следит за изменениями данных в MediaStore, получая через callbackFlow
 * значения, которые срабатывают при изменении.
 */
class MediaObserverCoroutine(
    private val uri: Uri,
    private val source: GalleryContext
) {
    /**
     * Keeps the producer open and reloads the media list whenever the observed URI reports a
     * change.
     */
    suspend operator fun invoke(collector: ProducerScope<List<Media>>) {
        val job = Ref.ObjectRef<Job?>()
        // Loads run one at a time, so a later load always sends after an earlier one.
        val loadLock = Mutex()

        // Cancels any previous load before launching a new one on IO in the collector's scope.
        fun restartLoading() {
            job.element?.cancel()
            job.element = collector.launch(Dispatchers.IO) {
                loadLock.withLock {
                    MediaQueryCoroutine(collector, source).invoke()
                }
            }
        }

        AppLogger.d("Start observing media in \"$uri\"")
        val observer = object : ContentObserver(null) {
            override fun onChange(selfChange: Boolean) {
                // Every change under the observed URI reloads the whole list
                restartLoading()
            }
        }
        val contentResolver = source.context.contentResolver
        // The first load starts before the observer is registered, so a list is sent even if
        // nothing changes.
        restartLoading()
        // Passing true also reports changes to descendant URIs, such as single items.
        contentResolver.registerContentObserver(uri, true, observer)
        collector.awaitClose {
            contentResolver.unregisterContentObserver(observer)
            job.element?.cancel()
            AppLogger.d("Stop observing media in \"$uri\"")
        }
    }
}
