/*
 * Effect asking to print one memory; toString labels it Print.
 */
package memories

import com.evrerex.mediastore.Media

internal data class PrintAction(val memory: Media) : MemoriesEffect() {
    override fun toString(): String = "Print(memory=$memory)"
}
