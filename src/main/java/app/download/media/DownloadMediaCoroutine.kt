/*
 * Follows the camera's event stream for one media download: events come from the connection
 * service, or an empty stream when there is none. A DownloadStateMapper in forwarding mode keeps
 * only this media's loading-progress events and hands them to a ProgressReporter, built from the
 * shared progress reference and pending request list.
 */
package app.download.media

import app.camera.connection.CameraConnection

import com.evrerex.oneleicaapp.download.DownloadMediaWorker

import io.reactivex.rxjava3.core.Flowable

import java.util.ArrayList

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.reactive.asFlow

import net.grandcentrix.libleica.Event

class DownloadMediaCoroutine(
    val worker: DownloadMediaWorker,
    val mediaId: String,
    val progressRef: Ref.FloatRef,
    val pending: ArrayList<DownloadMediaRequest>,
    val integral: Boolean
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The camera's events; without a connection service there are none.
        val events = ((worker.connectionHolder as CameraConnection).connectionService?.observeEvents()
            ?: Flowable.empty<Event>()).asFlow()
        val reporter = ProgressReporter(progressRef, pending, worker, integral, mediaId)
        val mapper = DownloadStateMapper(reporter, mediaId)
        // Suspends until the event stream completes.
        events.collect(mapper)
    }
}
