/*
 * Represents a named analytics event with a map of properties that can be serialized and compared
 * by value. Equality and hash code use both the name and the properties, so events with the same
 * name and equal maps are treated as duplicates in sets and map keys.
 */
package analytics4

import java.io.Serializable

/** Analytics event with properties. */
class AnalyticsEvent(val name: String, val properties: Map<*, *>) : Serializable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is AnalyticsEvent) {
            if (name != other.name) {
                return false
            }
            if (properties != other.properties) {
                return false
            }
            return true
        }
        return false
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + properties.hashCode()
        return result
    }

    override fun toString() =
        buildString {
            append("Event: '")
            append(name)
            append("' with properties: ")
            // An empty map prints "no properties" instead of the map's own "{}" form.
            if (properties.isEmpty()) {
                append("no properties")
            } else {
                append(properties)
            }
        }
}
