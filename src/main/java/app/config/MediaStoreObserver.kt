/*
 * Restarts the bucket query on every content change the resolver reports, sharing one job holder
 * with ObserveMediaCoroutine.
 */
package app.config

import android.database.ContentObserver
import android.os.Handler
import com.evrerex.mediastore.Media
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ProducerScope
import kotlin.jvm.internal.Ref

class MediaStoreObserver(
    private val jobRef: Ref.ObjectRef<Job?>,
    private val viewModel: ProducerScope<List<Media>>,
    private val context: AppDependencies,
    private val bucketName: String,
    handler: Handler
) : ContentObserver(handler) {
    /**
     * selfChange is ignored, so every notification restarts.
     */
    override fun onChange(selfChange: Boolean) {
        ObserveMediaCoroutine.restartQuery(jobRef, viewModel, context, bucketName)
    }
}
