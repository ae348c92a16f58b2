/*
 * Callback run once per thumbnail that records load timing into a metadata DAO, with times in
 * seconds since startTime. Its counters live in Ref holders shared with the caller, so the
 * thumbnail count, the unloaded marker, the target count and the stop flag persist across calls.
 */
package camera

import app.camera.metadata.LocalMetaDataDao
import app.gallery5.GalleryActionLambda
import app.media2.Thumbnail
import kotlin.jvm.internal.Ref
import kotlin.time.ComparableTimeMark
import kotlin.time.DurationUnit

internal class ThumbnailProgressUpdater(
    private val count: Ref.IntRef, private val firstUnloaded: Ref.ObjectRef<Boolean?>,
    private val dao: LocalMetaDataDao, private val warningType: WarningType,
    private val startTime: ComparableTimeMark, private val matchCount: Ref.ObjectRef<Int?>,
    private val gridSize: GalleryActionLambda, private val stopped: Ref.BooleanRef,
) : Function1<Thumbnail, Unit> {

    override fun invoke(thumbnail: Thumbnail) {
        count.element++
        if (thumbnail.isLoadedFromCamera == false) {
            // The marker is set on the first thumbnail not loaded from the camera and is never
            // cleared here.
            if (firstUnloaded.element == null) {
                firstUnloaded.element = true
            }
        }
        thumbnail.fileFormat?.let { dao.fileFormat = it }
        if (count.element == 1) {
            dao.firstSeconds = (warningType.timeSource.markNow() - startTime).toDouble(DurationUnit.SECONDS)
            matchCount.element = gridSize()
        }
        if (count.element == 9) {
            dao.ninthSeconds = (warningType.timeSource.markNow() - startTime).toDouble(DurationUnit.SECONDS)
            dao.ninthCount = count.element
        }
        if (!stopped.element) {
            val mc: Int? = matchCount.element
            // The match is recorded when the count reaches the value gridSize returned at the
            // first thumbnail. For example, a value of 12 records at the twelfth call, unless
            // stopped was set by then.
            if (mc != null && count.element == mc) {
                dao.matchCount = count.element
                dao.matchSeconds = (warningType.timeSource.markNow() - startTime).toDouble(DurationUnit.SECONDS)
            }
        }
    }
}
