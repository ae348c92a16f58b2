/*
 * Streams a bucket's image list into a producer channel for as long as the channel stays open.
 * invoke registers a MediaStoreObserver, runs a first query and then suspends in awaitClose; the
 * observer is unregistered once the channel closes. The first query and each later change both go
 * through restartQuery, which keeps the latest job in a shared Ref.
 */
package app.config

import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import com.evrerex.mediastore.Media
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

class ObserveMediaCoroutine(
    private val context: AppDependencies,
    private val bucketName: String
) {
    suspend operator fun invoke(viewModel: ProducerScope<List<Media>>) {
        // Observer callbacks arrive on the main looper; restartQuery only launches work there and
        // does not block it.
        val handler = Handler(Looper.getMainLooper())
        val jobRef = Ref.ObjectRef<Job?>()
        val observer = MediaStoreObserver(jobRef, viewModel, context, bucketName, handler)

        with(context.context.contentResolver) {
            // With notifyForDescendants set to true, a change to any single image URI under the
            // collection also fires.
            registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer)
            restartQuery(jobRef, viewModel, context, bucketName)
            with(viewModel) {
                awaitClose {
                    unregisterContentObserver(observer)
                }
            }
        }
    }

    companion object {
        fun restartQuery(jobRef: Ref.ObjectRef<Job?>, viewModel: ProducerScope<List<Media>>, context: AppDependencies, bucketName: String) {
            // Cancelling first keeps at most one query launched from here running; a cancelled
            // query still blocked in the resolver is awaited, so the newer list is sent last.
            val previous = jobRef.element
            previous?.cancel()
            jobRef.element = viewModel.launch(Dispatchers.IO) {
                previous?.join()
                MediaQueryCoroutine(context, bucketName, viewModel).run()
            }
        }
    }
}
