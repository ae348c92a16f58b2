/*
 * Adapts a two-argument callback to the tracker by passing the name and the map through unchanged,
 * after an unchecked cast of the map to String keys and values.
 */
package appversion

import events.EventTracker

class MapEntryCallback(
    private val kind: Int,
    private val receiver: EventTracker,
) : (String, Map<*, *>) -> Unit {
    override fun invoke(p1: String, p2: Map<*, *>) {
        @Suppress("UNCHECKED_CAST")
            p2 as Map<String, String>
        receiver.track(p1, p2)
    }
}
