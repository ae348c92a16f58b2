/*
 * Holds the files whose deletion failed; CacheMapper builds one from a single failed delete or
 * merges many into one.
 */
package app.cache2

import java.io.File

internal data class Failure(val files: List<File>) : CacheResult
