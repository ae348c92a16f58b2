/*
 * Filters camera events by type. Kind 0 passes object additions, removals and storage changes, and
 * every other kind also passes rating changes. Callers use the two shared companion instances
 * rather than raw kinds.
 */
package app.media3

import io.reactivex.rxjava3.functions.Predicate
import net.grandcentrix.libleica.Event
import net.grandcentrix.libleica.EventType

class EventTypeFilter(
    private val kind: Int,
) : Predicate<Event> {

    override fun test(event: Event): Boolean {
        return when (kind) {
            0 -> {
                // A new list is built on each call, so the check costs one small allocation per
                // event.
                event.type in listOf(
                    EventType.OBJECT_ADDED,
                    EventType.OBJECT_REMOVED,
                    EventType.STORAGE_CHANGED,
                )
            }
            else -> {
                event.type in listOf(
                    EventType.OBJECT_ADDED,
                    EventType.OBJECT_REMOVED,
                    EventType.STORAGE_CHANGED,
                    EventType.RATING_CHANGED,
                )
            }
        }
    }

    companion object {
        val basicFilter = EventTypeFilter(0)
        val ratingFilter = EventTypeFilter(1)
    }
}
