/*
 * Set helpers that build insertion-ordered LinkedHashSets sized through mapCapacity and return new
 * sets without touching the receiver. Also holds a List joinToString that adds separators only,
 * with no prefix or suffix, and a payload check that falls back to the shared empty payload.
 */
package app.collections2

import analytics.AnalyticsPayload
import text.StringFormatter
import java.util.Collections

/**
 * Returns this payload when its backing map holds entries, otherwise the shared empty payload.
 */
fun AnalyticsPayload.filterNonEmpty(): AnalyticsPayload {
    val payloadMap = backingMap
    payloadMap.build()
    // entryCount is read only after build() has run on the backing map.
    return if (payloadMap.entryCount > 0) this else AnalyticsPayload.EMPTY
}

fun List<*>.joinToString(
    separator: String = ", ",
    transform: ((Any?) -> CharSequence)? = null
): String {
    val buffer = StringBuilder()
    buffer.append("")
    var count = 0
    for (index in 0 until this.size) {
        val element = this[index]
        // count is pre-incremented, so the separator is written before every element except the
        // first.
        if (++count > 1) buffer.append(separator)
        if (transform != null) {
            StringFormatter.format(element)
            buffer.append(transform(element))
        } else if (element == null || element is CharSequence) {
            buffer.append(element as CharSequence?)
        } else if (element is Char) {
            buffer.append(element)
        } else {
            buffer.append(element.toString())
        }
    }
    buffer.append("")
    return buffer.toString()
}

fun <T> setOfArray(vararg elements: T): Set<T> {
    // Duplicates collapse to the first occurrence, and the set keeps argument order.
    return elements.toCollection(LinkedHashSet(mapCapacity(elements.size)))
}

fun <T> singletonSet(element: T): Set<T> {
    return Collections.singleton(element)
}

fun <T> setOf(vararg elements: T): Set<T> {
    return elements.toSet();
}

fun <T> Set<T>.plusElements(elements: Iterable<T>): LinkedHashSet<T> {
    // When the size of elements is unknown, the capacity guesses twice this set's size. Example: 4
    // elements plus a 3-element list sizes for 7, which mapCapacity turns into 10.
    val result = LinkedHashSet<T>(mapCapacity(if (elements is Collection<*>) this.size + elements.size else this.size * 2))
    result.addAll(this)
    result.addAll(elements)
    return result
}

fun <T> Set<T>.plusElement(element: T): LinkedHashSet<T> {
    val result = LinkedHashSet<T>(mapCapacity(this.size + 1))
    result.addAll(this)
    result.add(element)
    return result
}

fun <T> Set<T>.minusElement(element : T) : LinkedHashSet<T> {
    var removed = false
    return this.filterTo(LinkedHashSet(mapCapacity(this.size))) {
        // Only the first equal element is dropped; everything else is copied in order into the new
        // set.
        if (!removed && it == element) {
            removed = true
            false
        } else {
            true
        }
    }
}
