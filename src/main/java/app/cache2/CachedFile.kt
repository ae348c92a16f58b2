/*
 * Snapshot of a file with its last-modified time and size in bytes, as read when
 * CacheDirectory.collectFiles visited it.
 */
package app.cache2

import java.io.File

data class CachedFile(val file: File, val lastModified: Long, val sizeInBytes: Long)
