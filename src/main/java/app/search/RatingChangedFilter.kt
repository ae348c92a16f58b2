package app.search

import functions.ActionProvider
import net.grandcentrix.libleica.Event
import net.grandcentrix.libleica.EventType

/**
 * Lets through only events of type [EventType.RATING_CHANGED].
 */
object RatingChangedFilter : ActionProvider<Event> {
    /**
     * Only an exact type match passes; every other event type returns false.
     */
    override fun test(event: Event): Boolean {
        return event.getType() == EventType.RATING_CHANGED;
    }
}
