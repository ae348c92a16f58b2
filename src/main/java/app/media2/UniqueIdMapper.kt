package app.media2

import function.Mapper

import helpers.ConstantFunction
import helpers.Preconditions

import lambdas.MediaLookupFunction

import logging.Logger

import reactive.Stream

import requests.RequestOptions

import sources.IterableStream

import streams.CollectingStream
import streams.EmptyStream
import streams.FlatteningStream
import streams.ResumingStream

// kind selects which of the mappings below this instance performs
class UniqueIdMapper(val owner: UniqueIdManager, val kind: Int) : Mapper {
    /**
     * kind 0 maps one media object id to a stream of lookups, kind 1 maps a list of ids, and any
     * other kind resolves a LocalMediaFile to its unique id.
     */
    override fun apply(input: Any?): Any? {
        when (kind) {
            0 -> {
                val mediaObjectId = input as String
                val source = owner.mediaRepository
                    .observeMediaObject(mediaObjectId, false)
                    .subscribeOn(owner.scheduler)
                    .toStream()
                val toIterable = ResultMapper.TO_ITERABLE
                val bufferSize = Stream.bufferSize
                Preconditions.requirePositive(bufferSize, "bufferSize")
                val mapped = FlatteningStream(source, toIterable, bufferSize)
                    .mapEach(
                        MediaLookupFunction(
                            7,
                            owner,
                            mediaObjectId
                        )
                    )
                val empty = EmptyStream.INSTANCE
                val fallback = ConstantFunction(empty)
                // Errors from the mapped stream are handled by a function that always returns the
                // same empty stream.
                return ResumingStream(mapped, fallback, 2)
            }

            1 -> {
                val list = input as List<*>
                val bufferSize = Stream.bufferSize
                // Each id goes through a kind 0 mapper, and the merged results are gathered by
                // CollectingStream.
                val ids = IterableStream(4, list)
                val mapper = UniqueIdMapper(
                    owner,
                    0
                )
                val concurrency = Stream.bufferSize
                val merged = ids.flatMap(mapper, concurrency, concurrency)
                return CollectingStream(merged, 1)
            }

            else -> {
                val mediaFile = input as LocalMediaFile
                val file = mediaFile.file
                var cached: PersistedMediaObject? = null
                // The cache is read through a snapshot. Only the first entry with the same
                // absolute path is used, so later duplicates are ignored.
                val iterator = MediaObjectCache.snapshot().iterator()
                while (iterator.hasNext()) {
                    val next = iterator.next()
                    if (next.photoPath == file.absolutePath) {
                        cached = next
                        break
                    }
                }
                var uniqueId: String? = cached?.uniqueId
                // An empty id counts as missing, so the search goes on.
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
                            var candidate = entity.uniqueId
                            // An empty uniqueId falls back to bmsUniqueId. If both are empty,
                            // storedId stays null.
                            if (candidate.length == 0) {
                                candidate = entity.bmsUniqueId
                            }
                            if (candidate.length > 0) {
                                storedId = candidate
                            }
                        }
                        if (storedId != null) {
                            // Move the stored id into the media service
                            Logger.shared.log("Found unique id for file " + file.name + "; Location: local database")
                            val service = mediaService.value
                            if (service != null) {
                                service.setUniqueImageId(file.absolutePath, storedId)
                            }
                            // The row is deleted whether or not a media service was present.
                            dao.deleteByAbsolutePath(file.absolutePath)
                        }
                        uniqueId = storedId
                    }
                    if (uniqueId == null || uniqueId.length == 0) {
                        // Last resort: derive the id from the file name
                        val name = file.name
                        Logger.shared.log("Can't find uuid, fallback to file name ($name)")
                        val defaultOptions = RequestOptions.DEFAULT
                        // Every case-sensitive "_preview" is removed, e.g. "IMG_1_preview.jpg"
                        // becomes "IMG_1.jpg".
                        uniqueId = name.replace("_preview", "", false)
                    }
                    // Only ids not found in the cache are added here, together with the file's
                    // current length.
                    owner.cacheMediaObject(file.length(), uniqueId, file.absolutePath)
                }
                // This is never null, though it can be empty when the file name is only
                // "_preview".
                return uniqueId
            }
        }
    }
}
