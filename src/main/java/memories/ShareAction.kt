/*
 * Effect asking to share a file; toString labels it Share.
 */
package memories

import java.io.File

internal data class ShareAction(val file: File) : MemoriesEffect() {
    override fun toString(): String = "Share(file=$file)"
}
