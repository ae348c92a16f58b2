/*
 * Drives repeated import rounds into one collector until its coroutine is no longer active. Each
 * round asks PhotoImporter for a flow of stored photos, passes every item to the collector, then
 * emits ImportRoundFinished. A failed download or a failed collection cancels the Job of the
 * collecting coroutine, and the while check then ends the loop.
 */
package app.importer

import app.events.ImportRoundFinished
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.isActive
import kotlin.coroutines.coroutineContext
import timber.log.Timber

internal class ImportCoroutine(
    private val importer: PhotoImporter,
    private val fileName: String,
) {
    suspend operator fun invoke(collector: FlowCollector<Any?>) {
        while (coroutineContext.isActive) {
            val result = importer.importPhoto(fileName)
                .onFailure {
                    // The cancellation carries the original error as its cause, so whoever handles
                    // it can see why the import stopped.
                    coroutineContext.cancel(CancellationException(it.message, it))
                }
            val photos = result.getOrNull()
            if (photos != null) {
                try {
                    photos.collect(collector)
                } catch (error: CancellationException) {
                    throw error
                } catch (error: Exception) {
                    // a failed collection is logged and ends the import, as a failed download does
                    Timber.e(error, "Storing the received photos failed")
                    coroutineContext.cancel(CancellationException(error.message, error))
                }
            } else if (result.exceptionOrNull() == null) {
                throw IllegalStateException("Unreachable state")
            }
            collector.emit(ImportRoundFinished)
        }
    }

}
