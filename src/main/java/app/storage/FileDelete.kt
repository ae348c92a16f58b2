/*
 * Storage event recording that an entry at a path was deleted.
 */
package app.storage

import java.io.File

data class FileDelete(
    override val path: File
) : ConnectionProcessHelper {
    override fun toString(): String = "FileDelete(path=$path)"
}
