/*
 * Provides level-filtered wrappers over Android's Log and helpers that build insertion-ordered
 * maps from Pair2 values. Each log wrapper calls isLoggable first, which passes when the shared
 * logLevel is at or below the requested level or when Log.isLoggable enables that level for the
 * tag. The map builders size a LinkedHashMap with mapCapacity so the expected entries fit under
 * the default 0.75 load factor, then copy pairs in order. A later duplicate key therefore
 * overwrites the earlier value but keeps the earlier position.
 */
package app.collections2

import android.util.Log
import core.Pair2
import java.util.Collections

/**
 * Shared threshold read by isLoggable on every call; with the default DEBUG, debug, warning and
 * error messages all pass whatever the tag settings are.
 */
var logLevel: Int = Log.DEBUG

fun logDebug(tag: String, message: String) {
    if (isLoggable(Log.DEBUG, tag)) {
        Log.d(tag, message)
    }
}

fun logError(tag: String, message: String) {
    if (isLoggable(Log.ERROR, tag)) {
        Log.e(tag, message)
    }
}

fun logErrorWithThrowable(tag: String, message: String, throwable: Throwable) {
    if (isLoggable(Log.ERROR, tag)) {
        Log.e(tag, message, throwable)
    }
}

fun logWarning(tag: String, message: String) {
    if (isLoggable(Log.WARN, tag)) {
        Log.w(tag, message)
    }
}

fun logWarningWithThrowable(tag: String, message: String, throwable: Throwable) {
    if (isLoggable(Log.WARN, tag)) {
        Log.w(tag, message, throwable)
    }
}

fun isLoggable(desiredLevel: Int, tag: String): Boolean {
    // Either condition is enough: with logLevel raised to ERROR, a warning is still written if
    // Log.isLoggable enables WARN for that tag.
    return logLevel <= desiredLevel || Log.isLoggable(tag, desiredLevel)
}

fun <K, V> mapOfPairs(vararg pairs: Pair2<K, V>): LinkedHashMap<K, V> {
    val capacity: Int = mapCapacity(pairs.size)
    val result: LinkedHashMap<K, V> = LinkedHashMap(capacity)
    putAllPairs(result, pairs)
    return result
}

fun <K, V> putAllPairs(map: HashMap<K, V>, pairs: Array<out Pair2<K, V>>) {
    for (pair in pairs) {
        map[pair.first] = pair.second
    }
}

/**
 * Calculates the capacity of a [LinkedHashMap] given the expected number of entries in the map
 * so that adding that number of entries will not exceed the default load factor.
 */
fun mapCapacity(expectedSize: Int): Int {
    return when {
        // We are not coercing the value to a valid one and not throwing an exception. It is up to
        // the caller to
        // properly handle negative values.
        expectedSize < 0 -> expectedSize
        // Sizes 0 to 2 just get one extra slot, so 2 expected entries gives capacity 3.
        expectedSize < 3 -> expectedSize + 1
        // Example: 12 entries gives 12 / 0.75 + 1 = 17, enough for 12 entries to stay under the
        // load factor. From 2^30 upward the result saturates at Int.MAX_VALUE.
        expectedSize < (1 shl 30) -> (expectedSize / .75f + 1.0f).toInt()
        else -> Int.MAX_VALUE
    }
}

fun <K, V> singletonMapOf(p: Pair2<K, V>): Map<K, V> {
    return Collections.singletonMap(p.first, p.second)
}

fun <K, V> mapOfPairsOrEmpty(vararg pairs: Pair2<K, V>): Map<K, V> {
    if (pairs.size > 0) {
        val capacity: Int = mapCapacity(pairs.size)
        val result: LinkedHashMap<K, V> = LinkedHashMap(capacity)
        putAllPairs(result, pairs)
        return result
    }
    // With no pairs this returns the shared empty read-only map instead of a new LinkedHashMap, so
    // the concrete result type depends on the argument count.
    return mapOf()
}

fun <K, V> Map<K, V>.plusMap(other: Map<K, V>): LinkedHashMap<K, V> {
    // Values from other win for shared keys, while keys already in this map keep their original
    // iteration position.
    val result = LinkedHashMap(this)
    result.putAll(other)
    return result
}

fun <K, V> mapFromPairs(pairs: List<Pair2<K, V>>): Map<K, V> {
    // The result type depends on size: an empty map, an immutable singleton map, or a fresh
    // LinkedHashMap for two or more pairs.
    return when (pairs.size) {
        0 -> mapOf()
        1 -> singletonMapOf(pairs[0])
        else -> {
            val result = LinkedHashMap<K, V>(mapCapacity(pairs.size))
            for (pair in pairs) {
                result[pair.first] = pair.second
            }
            result
        }
    }
}

fun <K, V> Map<K, V>.toSimpleMap(): Map<K, V> {
    return when (this.size) {
        0 -> mapOf()
        1 -> {
            // A single entry is copied into an immutable singleton map. Two or more are copied
            // into a LinkedHashMap that keeps this map's iteration order.
            val entry = this.entries.iterator().next()
            Collections.singletonMap(entry.key, entry.value)
        }
        else -> this.toLinkedMap()
    }
}

@Suppress("UNCHECKED_CAST")
fun <K, V> Map<K, V>.getOrThrow(key: K) : V {
    val value = this[key]
    // A null from get is ambiguous. containsKey separates a key mapped to null, which returns
    // null, from an absent key, which throws NoSuchElementException.
    if (value == null && !this.containsKey(key)) {
        throw NoSuchElementException("Key $key is missing in the map.")
    }
    // The unchecked cast lets a stored null through when V is nullable.
    return value as V
}

fun <K, V> Map<out K, V>.toLinkedMap(): LinkedHashMap<K, V> {
    return LinkedHashMap(this)
}
