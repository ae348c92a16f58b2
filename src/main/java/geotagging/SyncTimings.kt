package geotagging

import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds

/** Delays of the background location sync. */
object SyncTimings {
    /** Time until the next pass after one that scheduled nothing sooner. */
    val DEFAULT_SYNC_DELAY = 1.minutes

    /** No pass is scheduled sooner than this. */
    val MIN_SYNC_DELAY = 5.seconds

    /** How long a camera stays in the sync after its last pass. */
    val PENDING_EXTENSION = 5.minutes
}
