/*
 * Storage event recording that a directory was created at a path.
 */
package app.storage

import java.io.File

data class DirCreate(
    override val path: File
) : ConnectionProcessHelper {
    override fun toString(): String = "DirCreate(path=$path)"
}
