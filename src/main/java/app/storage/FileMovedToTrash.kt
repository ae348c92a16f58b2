/*
 * Storage event recording a move to a name ending .trashed or .pending.
 */
package app.storage

import java.io.File

data class FileMovedToTrash(
    override val path: File
) : ConnectionProcessHelper {
    override fun toString(): String = "FileMovedToTrash(path=$path)"
}
