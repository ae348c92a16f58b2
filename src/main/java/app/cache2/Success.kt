/*
 * Wraps a list of files; CacheMapper type 4 unwraps it back to that list.
 */
package app.cache2

import java.io.File

internal data class Success(val files: List<File>)
