/*
 * Builds the inputs for thumbnail preloading and selection counts from the presenter's
 * photoRepository and selection. Kind 0 pairs the repository with a MediaEvent. Kind 1 turns that
 * pair into a repository, id list and index range, the shape ResultMapper kind 0 reads. Kinds 2
 * and 3 take the repository's first value, and other kinds split the selection into video and
 * photo counts.
 */
package app.gallery5

import app.media3.MediaObjectRepository
import io.reactivex.rxjava3.functions.Function
import kotlin.math.min

/**
 * kind picks which mapping apply performs, and value must match that branch's cast.
 */
class StateMapper(val owner: GalleryPresenter, val kind: Int) : Function<Any, Any> {

    override fun apply(value: Any): Any {
        when (this.kind) {
            0 -> {
                // The cast to MediaEvent runs inside the lambda, so a wrong type fails only when
                // the repository emits.
                return this.owner.photoRepository.map { Pair(it, value as MediaEvent) }
            }

            1 -> {
                val pair = value as Pair<*, *>
                val repo = pair.first as MediaObjectRepository
                val param: MediaEvent = pair.second as MediaEvent

                val (ids, range) =
                    if (param is MediaObjectsChanged) {
                        val mediaObjectIds = param.mediaObjectIds
                        // A full list change preloads from 0 up to 100 or the list size, whichever
                        // is smaller, so 30 ids give 0..30.
                        Pair(mediaObjectIds, IntRange(0, min(PRELOAD_THRESHOLD, mediaObjectIds.size)))
                    } else if (param is ScrollPositionChanged) {
                        val allEntries = this.owner.selection.mediaIds
                        val lastIndex = allEntries.size - 1
                        val visiblePositions = param.visiblePositions
                        val preloadEnd: Int
                        val preloadStart: Int

                        // With 500 ids (lastIndex 499): a view starting at 0 gives 0..100, a view
                        // ending at 499 gives 400..500, and a view ending at 200 gives 150..250.
                        // Starts are clamped at 0, and the middle case's end is clamped at
                        // lastIndex.
                        if (visiblePositions.firstPosition == 0) {
                            preloadStart = 0
                            preloadEnd = min(PRELOAD_THRESHOLD, lastIndex)
                        } else if (visiblePositions.lastPosition == lastIndex) {
                            preloadEnd = allEntries.size
                            val start = lastIndex - 99
                            preloadStart = if (start >= 0) start else 0
                        } else {
                            val second = visiblePositions.lastPosition
                            val start = second - PRELOAD_HALF_WINDOW
                            preloadStart = if (start >= 0) start else 0
                            val end = second + PRELOAD_HALF_WINDOW
                            preloadEnd = if (end > lastIndex) lastIndex else end
                        }
                        Pair(allEntries, IntRange(preloadStart, preloadEnd))
                    } else {
                        throw NoWhenBranchMatchedException()
                    }

                return Triple(repo, ids, range)
            }

            2 -> {
                // Only a Unit trigger is accepted here, while kind 3 takes the same first value
                // for any input.
                value as Unit
                val composite = this.owner.photoRepository
                return composite.firstOrError()
            }

            3 -> {
                val cap = this.owner.photoRepository
                return cap.firstOrError()
            }

            else -> {
                val repo = value as MediaObjectRepository
                val selected = this.owner.selection.selectedIds
                // The ids matched by filterMediaIds with these flags count as videos and the rest
                // of the selection as photos, so 10 selected with 3 matches give Pair(3, 7).
                val videos = repo.filterMediaIds(selected, null, false, false, true).size
                val photos = selected.size - videos
                return Pair(videos, photos)
            }
        }
    }

    companion object {
        private const val PRELOAD_HALF_WINDOW = 50
        private const val PRELOAD_THRESHOLD = 100
    }
}
