@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.util2

import kotlin.reflect.jvm.internal.calls.Caller

val Caller<*>.parameterCount: Int get() = parameterTypes.size

/**
 * Determines if the bit at index [bit] of this value is set.
 */
fun Int.isBitSet(bit: Int): Boolean {
    // The Long shift keeps bit 31 positive, so Int.MIN_VALUE reports bit 31 set.
    return ((1L shl bit) and toLong()) >= 1L
}
