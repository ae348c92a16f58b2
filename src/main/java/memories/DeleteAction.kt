/*
 * Effect asking to delete one memory; toString labels it Delete.
 */
package memories

import com.evrerex.mediastore.Media

internal data class DeleteAction(val memory: Media) : MemoriesEffect() {
    override fun toString(): String = "Delete(memory=$memory)"
}
