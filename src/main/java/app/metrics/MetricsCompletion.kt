package app.metrics

import app.stats.ThumbnailStats
import app.thumbnails.ThumbnailLoadingTracker
import kotlin.jvm.internal.Ref

/** The gallery is gone: a first page that never filled is reported with what loaded. */
class MetricsCompletion(
    private val firstResult: Ref.ObjectRef<Long?>,
    private val finished: Ref.BooleanRef,
    private val tracker: ThumbnailLoadingTracker,
    private val stats: ThumbnailStats,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        if (!finished.element && firstResult.element == null) tracker.report(stats)
    }
}
