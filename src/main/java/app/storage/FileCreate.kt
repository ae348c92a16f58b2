/*
 * Storage event recording that a file was closed after writing.
 */
package app.storage

import java.io.File

data class FileCreate(
    override val path: File
) : ConnectionProcessHelper {
    override fun toString(): String = "FileCreate(path=$path)"
}
