/*
 * Resolves media objects to the unique ids of their files, as an RxJava Function whose kind
 * selects the step. Kind 1 takes a list of media object ids and sends each through a kind 0
 * mapper. Kind 0 opens one object on the owner's scheduler, turns it into file paths and resolves
 * each path with a kind 2 mapper. A file's id is looked up in the shared MediaObjectCache, then
 * the media service, then the owner's database, and finally derived from the file name. Any id not
 * found in the cache is added to it, so a later lookup of that path returns early.
 */
package app.media2

import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.internal.functions.ObjectHelper

import java.io.File

import logging.AppLogger

// kind selects which of the mappings below this instance performs
class UniqueIdMapper(val owner: UniqueIdManager, val kind: Int) : Function<Any, Any> {
    /**
     * The input type depends on kind: a String id for 0, a List for 1, and a LocalMediaFile
     * otherwise. A mismatched input throws ClassCastException.
     */
    override fun apply(input: Any): Any {
        when (kind) {
            0 -> {
                val mediaObjectId = input as String
                val source = owner.mediaRepository
                    .openMediaObject(mediaObjectId, false)
                    .subscribeOn(owner.scheduler)
                    .toObservable()
                val toIterable = ResultMapper.TO_ITERABLE
                val bufferSize = Flowable.bufferSize()
                ObjectHelper.verifyPositive(bufferSize, "bufferSize")
                // Each file path of the object resolves to its unique id.
                val mapped = source.flatMapIterable { toIterable.apply(it) as Iterable<Any> }
                    .map { path -> UniqueIdMapper(owner, 2).apply(LocalMediaFile(File(path as String))) }
                val empty = Observable.empty<Any>()
                // An error while opening or mapping one object ends that object's stream with no
                // ids, so it can't fail the merge in kind 1.
                return mapped.onErrorResumeNext { empty }
            }

            1 -> {
                val list = input as List<*>
                // Each id goes through a kind 0 mapper, and the merged results are gathered in a
                // list.
                val ids = Observable.fromIterable(list as List<Any>)
                val mapper = UniqueIdMapper(
                    owner,
                    0
                )
                val concurrency = Flowable.bufferSize()
                @Suppress("UNCHECKED_CAST")
                val merged = ids.flatMap(mapper as Function<Any?, ObservableSource<Any>>, false, concurrency, concurrency)
                // toList emits a single list once every object's stream completes, as a Single,
                // which the manager's concatMapSingle needs.
                return merged.toList()
            }

            else -> {
                val mediaFile = input as LocalMediaFile
                val file = mediaFile.file
                var cached: PersistedMediaObject? = null
                // This is a linear search, and the first entry whose path equals the file's
                // absolute path wins.
                val iterator = MediaObjectCache.snapshot().iterator()
                while (iterator.hasNext()) {
                    val next = iterator.next()
                    if (next.photoPath == file.absolutePath) {
                        cached = next
                        break
                    }
                }
                var uniqueId: String? = cached?.uniqueId
                // An empty cached id counts as missing, so the other sources are tried.
                if (uniqueId == null || uniqueId.length == 0) {
                    // Ask the media service
                    val mediaService = owner.mediaService
                    uniqueId = mediaService.value?.getUniqueImageId(file.absolutePath)
                    if (uniqueId == null || uniqueId.length == 0) {
                        // Fall back to the local database
                        var storedId: String? = null
                        val absolutePath = file.absolutePath
                        val dao = owner.uniqueIdDao
                        val entity = dao.getByAbsolutePath(absolutePath)
                        if (entity != null) {
                            // The database's uniqueId is preferred, and bmsUniqueId is used only
                            // when it is empty. When both are empty, storedId stays null.
                            var candidate = entity.uniqueId
                            if (candidate.length == 0) {
                                candidate = entity.bmsUniqueId
                            }
                            if (candidate.length > 0) {
                                storedId = candidate
                            }
                        }
                        if (storedId != null) {
                            // Move the stored id into the media service
                            AppLogger.d("Found unique id for file " + file.name + "; Location: local database")
                            val service = mediaService.value
                            // With no media service, the row stays in the database, but the stored
                            // id is still returned.
                            if (service != null) {
                                service.setUniqueImageId(file.absolutePath, storedId)
                                // The row is deleted only once the media service holds the id.
                                dao.deleteByAbsolutePath(file.absolutePath)
                            }
                        }
                        uniqueId = storedId
                    }
                    if (uniqueId == null || uniqueId.length == 0) {
                        // Last resort: derive the id from the file name
                        val name = file.name
                        AppLogger.d("Can't find uuid, fallback to file name ($name)")
                        // Every case-sensitive "_preview" is removed; for example,
                        // "IMG_1_preview.jpg" becomes "IMG_1.jpg".
                        uniqueId = name.replace("_preview", "", false)
                    }
                    // Only ids that were not found in the cache are cached here, so a cache hit
                    // adds no duplicate entry.
                    owner.cacheMediaObject(file.length(), uniqueId, file.absolutePath)
                }
                return uniqueId
            }
        }
    }
}
