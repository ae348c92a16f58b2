package net.grandcentrix.leicasdk.media

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import net.grandcentrix.libleica.CameraStorage
import net.grandcentrix.libleica.FileFormat
import net.grandcentrix.libleica.LoadMediaResult
import net.grandcentrix.libleica.MediaFilter
import net.grandcentrix.libleica.MediaObjectInfo
import net.grandcentrix.libleica.Metadata
import net.grandcentrix.libleica.Priority
import net.grandcentrix.libleica.ProgressUpdate
import net.grandcentrix.libleica.StorageInfo

/**
 * Camera-bound operations return Rx sources or suspend. Methods with plain return types, such as
 * filterMediaObjects, getMediaObjectFileCachePath and the unique id helpers, hold the calling
 * thread until they return. Keep that in mind when calling them from a UI thread.
 */
interface MediaService {

    /**
     * Deletes a media object from the camera.
     *
     * @param mediaObjectId The id of the media object.
     *
     * @return A [Completable] that will indicate the deletion process.
     */
    fun deleteMediaObject(mediaObjectId: String): Completable

    /**
     * Deletes a media objects from the camera.
     *
     * @param mediaObjectIds The ids of the media objects.
     *
     * @return A source that will indicate the deletion process.
     */
    fun deleteMediaObjects(mediaObjectIds:List<String>) : Observable<ProgressUpdate>

    /**
     * Filters a media object id list by a [MediaFilter]
     * @param mediaIdsToFilter The ids of the media objects which should be filtered.
     * @param filter Customized filter object
     * @return The media ids which accomplish the filter conditions.
     */
    fun filterMediaObjects(mediaIdsToFilter: List<String>, filter: MediaFilter): List<String>

    /**
     * Gets the count of ignored media ids.
     * Ignored media ids won't be used for further synchronization.
     *
     * @return The count of ignored media ids.
     */
    val getIgnoredMediaCount: Int

    /**
     * Loads a media object using a specific file format(see [FileFormat]) from the camera.
     *
     * @param mediaObjectId The id of the media object.
     * @param fileFormat The format the object should be loaded.
     * @param loadIntegral If True the file will be loaded in his compledge to the cach regardless of the set chunk size.
     * There is also no callback invoked with the current fetching progress!
     * @param chunkSize The size a chunk should have. When loading media objects of huge size the
     * chunk size marks how much should be fetched at once.
     * @param useLowPriority Lower priority is need to order picture to the last position.
     *
     * @return A [Single] that will emit a [LoadMediaResult].
     */
    fun loadMediaObject(mediaObjectId: String,
                        fileFormat: FileFormat,
                        loadIntegral:Boolean = false,
                        chunkSize: Long? = null,
                        useLowPriority: Boolean = false): Single<LoadMediaResult>

    /**
     * Suspends until loading finishes. A null result means no metadata was obtained for this id
     * and format. The priority decides when the load runs relative to other queued camera tasks,
     * as it does for getSetting.
     */
    suspend fun loadMediaMetadata(
        mediaObjectId: String,
        format: FileFormat,
        priority: Priority): Metadata?

    /**
     * Gets the cache file path of a media object.
     *
     * @param mediaObjectId The id of the media object.
     * @param format The format of the file.
     *
     * @return The path of the cached file.
     */
    fun getMediaObjectFileCachePath(mediaObjectId: String,
                                    format: FileFormat): String?

    /**
     * Gets the total media object ids present on the camera storage.
     *
     * @return A [Single] that will emit an array of all media object ids.
     */
    val allMediaObjectIds: Single<List<String>>

    /**
     * Gets information about a media object.
     *
     * @param mediaObjectId The id of the media object.
     * @param useLowPriority Lower priority is need to order preview image to the last position.
     *
     * @return A [Single] that will emit the media object information.
     */
    fun getMediaObjectInfo(mediaObjectId: String, useLowPriority: Boolean): Single<MediaObjectInfo>

    /**
     * Gets information about the active camera storage.
     *
     * @param useLowPriority Lower priority is need to order preview image to the last position.
     *
     * @return A [Single] that will emit the storage information.
     */
    fun getStorageInfo(useLowPriority: Boolean): Single<StorageInfo>

    /**
     * Format the active camera storage.
     *
     * @param storage The active camera storage.
     *
     * @return A [Completable] that will indicate the formatting process.
     */
    fun formatStorage(storage: CameraStorage): Completable

    /**
     * Starts a synchronization process of media objects from the camera.
     *
     * @param progressClosure Returns the progress of the synchronization.
     */
    suspend fun performManualSync(progressClosure: (Short) -> Unit)

    /**
     * Gets the BLE OTS object ids of a media object.
     *
     * @param mediaObjectId The id of the media object.
     *
     * @return The BLE OTS object ids.
     */
    fun getBLEOTSObjectIds(mediaObjectId: String): List<Long>

    /**
     * Marks a media object on the camera as a favorite.
     *
     * @param isFavorite true if the media should be marked as favorite.
     * @param mediaObjectId The id of the media object.
     *
     * @return A [Completable] that will indicate the marking process.
     */
    fun markMediaObjectAsFavorite(isFavorite: Boolean, mediaObjectId: String): Completable


    /**
     * Set a unique image ID for an image on the filesystem.
     *
     * @param path Path to the media object on the filesystem.
     * @param uniqueId Unique ID of the media object on the camera.
     *
     * @return true if successful, false otherwise.
     */
    fun setUniqueImageId(path: String, uniqueId: String): Boolean

    /**
     * Get the unique media object ID of the [path] on the filesystem.
     *
     * @param path Path to the media object on the filesystem.
     *
     * @return Unique ID of the media object on the camera (if it exists or can be calculated).
     */
    fun getUniqueImageId(path: String): String?

    /**
     * Migrates old media ids to camera unique ids.
     *
     * @param oldIds Set of all old ids
     */
    fun migrateToCameraUniqueIds(oldIds: HashSet<String>): HashMap<String, String>

    /**
     * Single-file form of the id migration. It takes only the file name and byte size, so no path
     * or file content feeds into the returned id.
     */
    fun migrateUniqueId(fileName: String, fileSize: Long): String?

    /**
     * Preloads several media objects. For each id the formats are tried in list order, so put the
     * preferred format first. An empty format list leaves nothing to try. Background priority is
     * the default here, while loadMediaObject defaults to normal priority. A null chunk size
     * leaves the chunking to the implementation, as in loadMediaObject.
     */
    fun preloadMediaObjects(
        mediaObjectIds: List<String>,
        formatsToTryInOrder: List<FileFormat>,
        chunkSize: Long? = null,
        useBackgroundPriority: Boolean = true
    ): Completable

}
