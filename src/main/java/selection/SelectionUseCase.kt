package selection

import app.cache2.LocalMetaDataRepository
import app.gallery2.PhotoFileType
import app.media3.MediaObjectRepository
import app.wakelock.ImageQuality
import camera.CameraMediaLoader
import fileutil.MediaFiles
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.Scheduler
import net.grandcentrix.libleica.FileFormat
import valletix.PhoneMediaRepository

/**
 * The selected media grouped by the file types they can be downloaded or shared in, and the size of
 * each group, from the repository that holds them: the camera's or the phone's.
 */
class SelectionUseCase(val photoRepository: Flowable<*>, val scheduler: Scheduler) {

    val cameraLoader = CameraMediaLoader(this)

    /**
     * Every photo has a preview (the camera makes one from any photo); a photo with both a JPG and a
     * DNG is also in BOTH_JPG_DNG. Types no selected id has are left out.
     */
    fun groupByType(ids: List<String>, repository: Any): Single<Map<PhotoFileType, List<String>>> =
        Observable.fromIterable(ids)
            .concatMapSingle { id -> qualitiesOf(repository, id).map { qualities -> id to qualities } }
            .toList()
            .map { entries ->
                val groups = LinkedHashMap<PhotoFileType, MutableList<String>>()
                for ((id, qualities) in entries) {
                    val types = buildList {
                        if (ImageQuality.VIDEO in qualities) {
                            add(PhotoFileType.VIDEO)
                        } else if (qualities.isNotEmpty()) {
                            // A phone photo has no camera preview: it is shared as it is.
                            if (repository !is PhoneMediaRepository) add(PhotoFileType.LTHUMB)
                            if (ImageQuality.JPG in qualities) add(PhotoFileType.JPG)
                            if (ImageQuality.DNG in qualities) add(PhotoFileType.DNG)
                            if (ImageQuality.JPG in qualities && ImageQuality.DNG in qualities) add(PhotoFileType.BOTH_JPG_DNG)
                        }
                    }
                    types.forEach { groups.getOrPut(it) { mutableListOf() }.add(id) }
                }
                groups
            }

    /** The bytes a group takes in its type; a preview counts the JPG's size where there is one. */
    fun sizeOf(type: PhotoFileType, ids: List<String>): Single<Pair<PhotoFileType, Long>> =
        photoRepository.firstOrError().flatMap { repository ->
            Observable.fromIterable(ids)
                .concatMapSingle { id -> sizesOf(repository, id) }
                .reduce(0L) { total, sizes ->
                    total + when (type) {
                        PhotoFileType.LTHUMB -> sizes[ImageQuality.JPG] ?: sizes.values.firstOrNull() ?: 0L
                        PhotoFileType.BOTH_JPG_DNG -> (sizes[ImageQuality.JPG] ?: 0L) + (sizes[ImageQuality.DNG] ?: 0L)
                        PhotoFileType.JPG -> sizes[ImageQuality.JPG] ?: 0L
                        PhotoFileType.DNG -> sizes[ImageQuality.DNG] ?: 0L
                        PhotoFileType.VIDEO -> sizes[ImageQuality.VIDEO] ?: 0L
                    }
                }
                .map { type to it }
        }

    private fun qualitiesOf(repository: Any, id: String): Single<Set<ImageQuality>> = sizesOf(repository, id).map { it.keys }

    /** The size of each file of one media object, by its quality. */
    private fun sizesOf(repository: Any, id: String): Single<Map<ImageQuality, Long>> = when (repository) {
        is MediaObjectRepository -> repository.getMediaObjectInfo(id, false).map { info ->
            info.formatInfos.mapNotNull { file ->
                val quality = when (file.format) {
                    FileFormat.FULL_SIZE_JPG -> ImageQuality.JPG
                    FileFormat.FULL_SIZE_DNG -> ImageQuality.DNG
                    FileFormat.VIDEO -> ImageQuality.VIDEO
                    else -> null
                }
                quality?.let { it to file.fileSize }
            }.toMap()
        }
        is PhoneMediaRepository -> Single.fromCallable { mapOf(ImageQuality.JPG to repository.size(id)) }
        else -> (repository as LocalMetaDataRepository).getMediaObjectFiles(id).map { files ->
            files.mapNotNull { file -> MediaFiles.imageQualityOf(file)?.let { it to file.length() } }.toMap()
        }
    }.subscribeOn(scheduler)
}
