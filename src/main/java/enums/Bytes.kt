package enums

/**
 * The printer steps number their enum-like states, services and info types from 1; their `when`
 * branches are keyed by the 0-based position instead.
 */
object Bytes {
    @JvmStatic
    fun ordinal(value: Int): Int = value - 1
}
