/*
 * Holds filter settings that are compared by value over applied, enabled and sort, with equals and
 * hashCode using the same three fields.
 */
package gallery.filter

internal class Filters(
    val applied: Boolean?,
    val enabled: Boolean?,
    val sort: SortOption
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Filters

        if (applied != other.applied) return false
        if (enabled != other.enabled) return false
        if (sort != other.sort) return false

        return true
    }

    override fun hashCode(): Int {
        // Null flags hash as 0, so with both flags null the result is just sort.hashCode().
        var result = applied?.hashCode() ?: 0
        result = 31 * result + (enabled?.hashCode() ?: 0)
        result = 31 * result + sort.hashCode()
        return result
    }
}
