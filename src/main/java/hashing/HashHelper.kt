package hashing

/** The steps of a data class's hashCode. */
object HashHelper {
    /** Adds [value]'s hash to the running [hash] and multiplies by [factor]. */
    fun mix(value: Any?, hash: Int, factor: Int): Int = (hash + value.hashCode()) * factor
}
