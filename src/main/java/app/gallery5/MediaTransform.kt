/*
 * Implements a mapping step for the media, camera and connection pipelines as one function object
 * whose index picks the transformation applied to the incoming value. Each case casts o, first and
 * second to the types it needs, so a handler built with the wrong values for its index fails with
 * a ClassCastException, or with a null check in case 13. Cases return either plain values or
 * further pipeline steps built from the Ad, Id, Md and Nd helpers. They cover media info and file
 * lookup, selection loading, unique-id migration, favorite filtering, BLE writes, format fallback,
 * capture state, date and time sync, and connection updates.
 */
package app.gallery5

import android.bluetooth.BluetoothGattCharacteristic
import android.content.res.Resources
import ble.BleConnection
import ble.NotificationTask
import app.ble.operation.GattWriteOperation
import camera.CameraController
import camera.CaptureRequested
import camera.CaptureTrigger
import camera.DateTimeSyncAction
import camera.DateTimeSyncCallback
import camera.NoCapture
import camera.PhotoCapture
import camera.VideoRecording
import camera.VideoRecordingStarted
import common.CameraAttributes
import connection.CameraConnection
import connection.ConnectionManager
import devices.ConnectedCamera
import app.download.media.DownloadMediaInfo
import app.download.media.DownloadMediaRequest
import filter.MediaFilter
import formats.MediaFormat
import app.media.list.FilteredMediaLoader
import loading.MediaInfoMapping
import logging.AppLogger
import lookup.FormatLookup
import app.media2.FileNameWithFileFormat
import media.FormatInfo
import app.media2.MediaInfo
import media.MediaInfoLoader
import media.MediaInfoUpdate
import media.MediaOrigin
import mediaobjects.MediaObjectLoad
import mediaobjects.MediaObjectMappers
import migration.UniqueIdMigration
import net.grandcentrix.leicasdk.media.MediaService
import net.grandcentrix.libleica.CameraState
import net.grandcentrix.libleica.CaptureMode
import net.grandcentrix.libleica.DateTimeData
import net.grandcentrix.libleica.EmbeddedJpg
import net.grandcentrix.libleica.FileFormat
import net.grandcentrix.libleica.MediaObjectInfo
import net.grandcentrix.libleica.Metadata
import photos.FileLoadTask
import photos.PhotoMappers
import photos.PhotoRepository
import selection.SelectionPresenter
import selection.SelectionUpdate
import timing.SyncTimers
import app.media2.UniqueIdManager
import util.CameraModels
import util.FileFormatMapper

// Mapping step of the media pipelines; the index picks the transformation.
class MediaTransform : Dd.g_2<Any, Any> {
    /**
     * Picks the branch of apply; any value other than 0 to 14 runs the connection update branch.
     */
    val index: Int
    val first: Any?
    val second: Any?

    constructor(index: Int, first: Any?, second: Any?) {
        this.index = index
        this.first = first
        this.second = second
    }

    // Takes the captured values in reverse order.
    constructor(index: Int, second: Any?, first: Any?, reversed: Boolean) {
        // The Boolean is not read; it only tells this overload apart from the other, so the same
        // fields are filled.
        this.index = index
        this.second = second
        this.first = first
    }

    override fun apply(o: Any): Any {
        return when (index) {
            0 -> {
                val photoRepository = o as PhotoRepository
                // When a MediaInfo is already captured, the repository query by the id in second
                // is skipped.
                val mediaInfo = first as MediaInfo?
                if (mediaInfo == null) photoRepository.getMediaInfo(second as String, true) else Ad.y_2.g(mediaInfo)
            }
            1 -> {
                val presenter = first as SelectionPresenter
                val repository = presenter.mediaObjectRepository
                // Each id in the captured set is loaded through MediaObjectLoad on the
                // repository's scheduler and mapped by MediaObjectMappers.RESULT, and the results
                // then go to SelectionUpdate for the presenter.
                val source = Ad.n_2.p(second as Set<*>)
                val loaded = Md.N_2(source, MediaObjectLoad(repository, 1), 2)
                    .G(16)
                    .h(MediaObjectMappers.RESULT)
                    .o(repository.scheduler)
                Nd.f_2(loaded, SelectionUpdate(presenter, 3), 1)
            }
            2 -> {
                val filesNeedingMigration = o as List<*>
                AppLogger.debug("Migrating old unique ids to BMS unique ids ...")
                // An empty list returns Id.g_2.e at once, so no migration is created.
                if (filesNeedingMigration.isEmpty()) {
                    AppLogger.debug("Nothing to migrate")
                    Id.g_2.e
                } else {
                    val migration = UniqueIdMigration(
                        filesNeedingMigration,
                        first as MediaService,
                        second as UniqueIdManager,
                        2
                    )
                    Id.c_2(4, migration)
                }
            }
            3 -> {
                val prefilteredMediaObjects = o as List<*>
                val isFavorite = (first as MediaFilter).isFavorite
                // A null favorite setting means no favorite filter, so the prefiltered list is
                // passed on unchanged.
                if (isFavorite == null) {
                    Ad.y_2.g(prefilteredMediaObjects)
                } else {
                    (second as FilteredMediaLoader).favoriteFilter.filter(prefilteredMediaObjects, isFavorite)
                }
            }
            4 -> {
                val characteristic = o as BluetoothGattCharacteristic
                val connection = second as BleConnection
                val notifications = connection.notifications
                // The notification task for the characteristic is built first and combined with e
                // with the queued GATT write of the bytes in first, which runs through the
                // connection's operation queue.
                val prepare: Ad.a_2 = Id.c_2(3, NotificationTask(notifications, characteristic, 76))
                val gattConfig = connection.gattConfig
                val write = GattWriteOperation(
                    gattConfig.bleDevice,
                    gattConfig.gatt,
                    gattConfig.timeout,
                    characteristic,
                    first as ByteArray
                )
                Md.p_2(prepare.e(connection.operationQueue.queue(write)), 1)
            }
            5 -> {
                val mediaObjectInfo = o as MediaObjectInfo
                val request = first as DownloadMediaRequest
                val requestFormat = request.format
                // Large thumbnail requests are fetched as the full-size JPEG; every other format
                // goes through FileFormatMapper, and the file result is mapped together with the
                // object info.
                val format = if (requestFormat == MediaFormat.LTHUMB) {
                    FileFormat.FULL_SIZE_JPG
                } else {
                    FileFormatMapper.toFileFormat(requestFormat)
                }
                (second as PhotoRepository).getFile(request.mediaObjectId, format)
                    .h(MediaInfoMapping(mediaObjectInfo, 1))
            }
            6 -> {
                // For example, a file name IMG_0001 with jpg in second gives IMG_0001.jpg.
                val fileName = (o as FileNameWithFileFormat).fileName + "." + (second as String)
                DownloadMediaInfo.withFileName(first as DownloadMediaInfo, fileName)
            }
            7 -> {
                val formatInfo = o as FormatInfo
                val loader = first as MediaInfoLoader
                loader.mediaObjectRepository.getMediaObject(second as String, formatInfo.format, false, true)
                    .h(MediaInfoUpdate(loader, 2))
            }
            8 -> {
                val metadata = o as Metadata
                val embeddedJpgs = metadata.photo?.embeddedJpgs
                // A missing photo section or embedded list leaves jpg null, which throws below
                // with the metadata and object info in the message.
                val jpg = if (embeddedJpgs != null) ee.n_2.T(embeddedJpgs) as EmbeddedJpg? else null
                val mediaObjectId = second as String
                if (jpg == null) {
                    throw IllegalStateException(
                        "No image size found for media " + mediaObjectId + ".\nMetadata: " + metadata +
                            "\nMediaObject: " + (first as MediaObjectInfo)
                    )
                }
                // The chosen embedded JPEG's width and height become the media size.
                MediaInfo(mediaObjectId, jpg.imageWidth, jpg.imageHeight)
            }
            9 -> {
                val objectInfo = o as MediaObjectInfo
                val formats = Ad.n_2.p(objectInfo.formatInfos)
                // Each format info of the object is run through FormatLookup with the requested
                // format and repository, and the result is mapped by PhotoMappers.FIRST_RESULT.
                val lookup = formats.m(FormatLookup(23, first as MediaFormat, second as PhotoRepository, false))
                Md.p_2(lookup, 1).h(PhotoMappers.FIRST_RESULT)
            }
            10 -> {
                val mediaInfo = o as MediaInfo
                val mediaObjectInfo = first as MediaObjectInfo
                val mediaObjectId = mediaObjectInfo.mediaObjectId
                val isFavorite = mediaObjectInfo.isFavorite
                val orientation = mediaObjectInfo.orientation
                val formatInfos = mediaObjectInfo.formatInfos
                // Passes the id, orientation, favorite flag and format list from the media object,
                // and the origin in second, into a copy of the loaded media info.
                MediaInfo.copyWith(
                    mediaInfo,
                    mediaObjectId,
                    orientation,
                    isFavorite,
                    second as MediaOrigin,
                    formatInfos,
                    null,
                    null,
                    390
                )
            }
            11 -> {
                val error = o as Throwable
                // Only a missing resource is recovered, by loading the large thumbnail for the id
                // in second; any other error is passed to Ad.y_2.f.
                if (error is Resources.NotFoundException) {
                    val task = FileLoadTask(
                        first as PhotoRepository,
                        false,
                        second as String,
                        false,
                        FileFormat.LARGE_THUMB
                    )
                    Jd.h0_2(3, task)
                } else {
                    Ad.y_2.f(error)
                }
            }
            12 -> {
                val mediaObjectInfo = o as MediaObjectInfo
                val formats = mediaObjectInfo.formatInfos.map { it.format }
                var format = first as FileFormat
                // Worked cases: MEDIUM_THUMB requested with only SMALL_THUMB and LARGE_THUMB
                // offered gives SMALL_THUMB, and with neither offered gives LARGE_THUMB even
                // though it is not in the list. SMALL_THUMB requested gives MEDIUM_THUMB only when
                // the thumbnail config exists, supports it and the object offers it; otherwise it
                // gives LARGE_THUMB. Any other missing format is kept and only logged.
                if (!formats.contains(format)) {
                    val fallback = when (format) {
                        FileFormat.MEDIUM_THUMB ->
                            formats.firstOrNull { it == FileFormat.SMALL_THUMB } ?: FileFormat.LARGE_THUMB
                        FileFormat.SMALL_THUMB -> {
                            val thumbnailConfig = (second as PhotoRepository).thumbnailConfig
                            if (thumbnailConfig != null && thumbnailConfig.supportsMediumThumb) {
                                formats.firstOrNull { it == FileFormat.MEDIUM_THUMB } ?: FileFormat.LARGE_THUMB
                            } else {
                                FileFormat.LARGE_THUMB
                            }
                        }
                        else -> format
                    }
                    // The message shows the requested format because format is reassigned only
                    // after logging.
                    AppLogger.debug("Expected format $format not available. Falling back to $fallback")
                    format = fallback
                }
                format
            }
            13 -> {
                val trigger = o as CaptureTrigger
                // The camera state must be captured non-null; a null value throws here.
                val cameraState = (second as CameraState?)!!
                // Video mode reports the running duration when the camera gives one, and otherwise
                // reports that recording has started. A photo is reported only for an explicit
                // capture request, with the self-timer count if there is one; everything else is
                // NoCapture.
                if (cameraState.captureMode == CaptureMode.VIDEO) {
                    val videoRecordingDuration = cameraState.videoRecordingDuration
                    if (videoRecordingDuration != null) {
                        VideoRecording(videoRecordingDuration.count)
                    } else {
                        VideoRecordingStarted
                    }
                } else if (cameraState.captureMode == CaptureMode.PHOTO && trigger is CaptureRequested) {
                    PhotoCapture(trigger, cameraState.selfTimerCountdown?.count)
                } else {
                    NoCapture
                }
            }
            14 -> {
                val camera = o as ConnectedCamera
                val model = CameraModels.toCameraModel(camera.info.modelId())
                // Only Wi-Fi camera models can set date and time; others fail with
                // IllegalStateException before the timer is touched.
                if (!CameraModels.isWifiCamera(model)) {
                    throw IllegalStateException("BLE cameras not supported for setting date and time")
                }
                val timer = SyncTimers.dateTime
                // An enabled timer that is ready is started and the sync runs. An enabled timer
                // that is not ready returns Id.g_2.e and skips the sync. A disabled timer lets the
                // sync run without starting it.
                if (timer.isEnabled() && timer.isReady()) {
                    timer.start()
                } else if (timer.isEnabled()) {
                    return Id.g_2.e
                }
                val attributes = CameraAttributes.of(model)
                AppLogger.debug("wifi set date time")
                val controller = first as CameraController
                // The date and time in second go to the camera API, and the resulting call is
                // wrapped with DateTimeSyncAction and DateTimeSyncCallback hooks that share the
                // controller, timer and camera attributes.
                val setDateTime = controller.cameraApi().setDateTime(second as DateTimeData)
                val onSubscribe = DateTimeSyncAction(controller, timer, attributes, 0)
                val emptyConsumer = Fd.g_2.d
                val emptyAction = Fd.g_2.c
                val tracked = Id.m_2(
                    setDateTime,
                    onSubscribe,
                    emptyConsumer,
                    emptyAction,
                    emptyAction,
                    emptyAction,
                    emptyAction
                )
                    .g(DateTimeSyncCallback(controller, timer, attributes))
                    .h(DateTimeSyncAction(controller, timer, attributes, 1))
                val onTerminate = DateTimeSyncCallback(timer, controller, attributes)
                Id.m_2(tracked, emptyConsumer, emptyConsumer, emptyAction, onTerminate, emptyAction, emptyAction)
            }
            else -> {
                // Builds a copy of the connection whose details come from C_2.f over the current
                // detail entries and the string in second, and stores it in the manager's store.
                val connection = o as CameraConnection
                (first as ConnectionManager).store
                    .update(
                        CameraConnection.copyWith(
                            connection, null, null, null, null, null,
                            app.collections2.C_2.f(connection.details().entries, second as String),
                            null, null, null, false, null, 65023
                        )
                    )
            }
        }
    }
}
