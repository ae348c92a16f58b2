package app.thumbnails

import app.camera.connection.ConnectionState
import app.stats.ThumbnailStats
import io.reactivex.rxjava3.disposables.Disposable
import kotlin.time.TimeSource

/** Measures how fast the camera gallery's thumbnails load for the connected camera. */
class ThumbnailLoadingTracker(val cameraRepository: ConnectionState) {
    val timeSource: TimeSource.Monotonic = TimeSource.Monotonic
    var cancelDisposable: Disposable? = null
    var metricsDisposable: Disposable? = null

    /** The measured times go to the log. */
    fun report(stats: ThumbnailStats) {
        timber.log.Timber.i(
            "ThumbnailTracker: ${stats.model} loaded ${stats.loaded}, first page ${stats.firstPageMillis} ms, last ${stats.lastMillis} ms",
        )
    }
}
