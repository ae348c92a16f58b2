/*
 * Holds one analytics event: its type and optional insertion-ordered maps of event properties,
 * user properties, group memberships and per-group properties.
 */
package analytics3

data class Event2(
    val eventType: String,
    val eventProperties: LinkedHashMap<String, Any>?,
    val userProperties: LinkedHashMap<String, Any>?,
    val groups: LinkedHashMap<String, Set<String>>?,
    val groupProperties: LinkedHashMap<String, LinkedHashMap<String, Any>>?
) {
    /**
     * The printed name is Event, not the class name.
     */
    override fun toString(): String =
        "Event(eventType=$eventType, eventProperties=$eventProperties, userProperties=$userProperties, " +
            "groups=$groups, groupProperties=$groupProperties)"
}
