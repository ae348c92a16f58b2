/*
 * Storage event recording a move away from a name ending .trashed.
 */
package app.storage

import java.io.File

data class FileRestoredFromTrash(
    override val path: File
) : ConnectionProcessHelper {
    override fun toString(): String = "FileRestoredFromTrash(path=$path)"
}
