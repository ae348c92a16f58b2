package app.enums

import java.io.Serializable

/**
 * Each entry sits at its ordinal, so lookups are direct array reads rather than scans.
 */
class EnumEntriesList<T : Enum<T>>(
    val entries: Array<T>
) : AbstractList<T>(), EnumEntries<T>, Serializable {
    override val size: Int get() = entries.size

    override fun get(index: Int): T {
        if (index < 0 || index >= size) {
            throw IndexOutOfBoundsException("index: $index, size: $size")
        }
        return entries[index]
    }

    // An entry is only found at its own ordinal, and only if it is the same instance.
    override fun indexOf(element: T): Int {
        val ordinal = element.ordinal
        return if (entries.getOrNull(ordinal) === element) ordinal else -1
    }

    /**
     * An enum entry can occur only once, at its ordinal, so its last index equals its first.
     */
    override fun lastIndexOf(element: T): Int = indexOf(element)

    override fun contains(element: T): Boolean = indexOf(element) != -1
}
