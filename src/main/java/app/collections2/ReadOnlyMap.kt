/*
 * Base for maps that expose MutableMap but reject every change: clear, put, putAll and remove are
 * final and throw UnsupportedOperationException. Subclasses supply entries, keys, values and size.
 * containsValue, equals, hashCode, isEmpty and toString are all derived from those.
 */
package app.collections2

import app.lambdas.DispatchingLambda

abstract class ReadOnlyMap<K, V> : MutableMap<K, V> {

    abstract override val entries: MutableSet<MutableMap.MutableEntry<K, V>>
    abstract override val keys: MutableSet<K>

    abstract override val size: Int

    final override fun clear(): Unit {
        throw UnsupportedOperationException("Operation is not supported for read-only collection")
    }

    override fun containsValue(value: V): Boolean {
        val entries = this.entries
        if (entries.isEmpty()) return false
        for (entry in entries) {
            // A linear scan over the entries, so the cost grows with map size.
            if (entry.value == value) return true
        }
        return false
    }

    final override fun put(key: K, value: V): V? {
        throw UnsupportedOperationException("Operation is not supported for read-only collection")
    }

    final override fun putAll(from: Map<out K, V>): Unit {
        throw UnsupportedOperationException("Operation is not supported for read-only collection")
    }

    final override fun remove(key: K): V? {
        throw UnsupportedOperationException("Operation is not supported for read-only collection")
    }

    abstract override val values: MutableCollection<V>

    @Suppress("UNCHECKED_CAST")
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is Map<*, *>) return false
        if (this.size != other.size) return false

        // Sizes already match here, so checking that every entry of other is found in this map is
        // enough for equality.
        return other.entries.all {
            val entry: Map.Entry<*, *>? = it
            if (entry == null) return@all false
            val key = entry.key as K
            val value = entry.value
            val oi = this.get(key)
            // A null value matches only when this map actually holds the key, so a key mapped to
            // null is not confused with an absent key.
            value == oi && (oi != null || this.containsKey(key))
        }
    }

    override fun hashCode(): Int {
        // Delegates to the entry set so the hash agrees with other maps holding equal entries.
        return this.entries.hashCode()
    }

    final override fun isEmpty(): Boolean {
        return this.size == 0
    }

    final override fun toString(): String {
        // Output is wrapped in braces with entries separated by a comma and a space; each entry's
        // text comes from the transform.
        return entries.joinToString(", ", "{", "}", transform = DispatchingLambda(7, this))
    }
}
