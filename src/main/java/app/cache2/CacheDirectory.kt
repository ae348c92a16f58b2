/*
 * Maps original files to cached copies under rootDir and deletes those copies, holding one lock
 * while creating folders or deleting. A cache path keeps only the original's immediate parent
 * folder name, so originals in same-named folders on different paths share one cache folder.
 * collectFiles walks a tree and records each regular file with its modification time and size.
 */
package app.cache2

import java.io.File
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class CacheDirectory(val rootDir: File) {

    private val extension: String = "JPG"

    private var cachedTimestamp: Long = -1
    private val lock = ReentrantLock()

    fun resolveCacheFile(originalFile: File): File {
        // For /a/b/IMG_1.DNG the result is rootDir/b/IMG_1.DNG.JPG.
        val dir = File(rootDir, originalFile.parentFile.name)
        val name = "${originalFile.name}.$extension"
        return File(dir, name).apply {
            lock.withLock {
                val parent = parentFile
                if (parent != null && !parent.exists()) {
                    parent.mkdirs()
                }
            }
        }
    }

    /*
     * Acquire a lock and delete the cached copies of the given files.
     */
    fun deleteFiles(set: Set<File>) {
        // The lock is reentrant, so resolveCacheFile can take it again inside this loop.
        lock.withLock {
            set.forEach {
                val toDelete = resolveCacheFile(it)
                if (toDelete.exists()) {
                    toDelete.delete()
                }
            }
        }
    }

    companion object {

        fun collectFiles(file: File, list: ArrayList<CachedFile>) {
            if (!file.exists()) {
                // A missing root folder is created and adds no entries to the list.
                file.mkdirs()
            } else {
                file.listFiles()?.forEach {
                    if (it.isDirectory) {
                        collectFiles(it, list)
                    } else {
                        list.add(CachedFile(it, it.lastModified(), it.length()))
                    }
                }
            }

        }
    }

}
