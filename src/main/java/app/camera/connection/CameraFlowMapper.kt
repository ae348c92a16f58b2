/*
 * A single RxJava Function serves many unrelated mapping steps in the camera connection, pairing,
 * media download and sharing flows, and caseIndex picks which step runs. Each branch casts the
 * incoming item and the two captured values to the types it expects. It then returns either a
 * plain value or a further reactive source built from repositories, connectors and controllers.
 * Some branches create new instances for their inner steps: 19 uses 18, which uses 17; 14 uses 13;
 * 22 uses 21; and 28 uses 27. The instance holds no mutable state, so shared state comes only
 * through captured objects such as the BooleanRef, the AtomicInteger retry counter and
 * SharePresenter fields.
 */
package app.camera.connection

import actions.ActionSource
import app.ble.AdvertisementMapper
import advertisement.SofortConnectionBlock
import analytics4.AnalyticsManager
import analytics4.MapUserProperty
import blelog.BleLogger
import bluetoothstate.BluetoothConnected
import bluetoothstate.BluetoothConnectionState
import app.prileza.CameraDependencies
import app.prileza.CameraRequestMapper
import camera.CameraSession
import camerastatus.CameraStatus
import com.evrerex.bluetooth.BluetoothIsOffException
import com.evrerex.bluetooth.ble.domain.AdvertisementData
import com.evrerex.connection.ConnectionErrorCode
import com.evrerex.connection.ConnectionProcessState
import com.evrerex.connection.sdk.SdkConnectionError
import com.evrerex.core.analytics.LocationFrom
import com.evrerex.oneleicaapp.connection.EvreRexSdkWrapper
import com.evrerex.sdk.leica.SdkDiscoveryTimeout
import app.connection.ConnectedCameraPublisher
import app.pipeline.ProprietaryConnector
import app.camera.state.BluetoothCamera
import app.util2.MediaEvents
import app.wakelock.ImageQuality
import io.reactivex.rxjava3.functions.Function
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Objects
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicInteger
import kotlin.experimental.xor
import kotlin.jvm.internal.Ref
import listeners.DeviceRemovedListener
import media.MediaIdentifier2
import app.media2.MediaInfo
import app.media2.MediaRepository
import app.ui.main.MediaDetailPresenter
import mediadetail.RepositoryMapper
import app.media3.MediaObjectRepository
import app.lambdas.MediaStep
import app.camera.sync.MetadataPairer
import app.pipeline.StateConsumer
import metainfo.CameraMetaInfoHolder
import net.grandcentrix.leicasdk.LeicaException
import net.grandcentrix.libleica.Metadata
import net.grandcentrix.libleica.ResultCode
import options.OptionsHolder
import app.pipeline.LeicaConnector
import pairing.PairingAction
import pairing.SofortWifiConnector
import app.gallery4.MediaInfoConsumer
import app.gallery4.PhotoViewHolder
import app.camera.connection3.CameraConnector
import app.camera.connection3.CameraWifiConnector
import app.gallery2.CompositeMapper
import app.gallery2.DownloadPermission
import share.FirmwareUpdateRequired
import share.LargeFilesNotSupported
import app.gallery2.PhotoFileType
import app.gallery2.SharePresenter
import share.UnsupportedContainer
import sofort.BleCameraModel
import sofort.PairingContext
import app.camera.state.ProgressDone
import app.camera.state.WifiCredentials
import state.StateHolder
import util.toAnalyticsCamera
import videofilter.Action0
import app.camera.settings3.VideoSupport
import app.ble.camera.QualaraDeviceCommands
import app.ble.camera.FrequencyLogAction
import app.ble.camera.WifiController
import wifi.WifiControllerAction

/**
 * The meaning and type of firstCaptured and secondCaptured depend entirely on caseIndex. A mapper
 * built with values of the wrong type fails with ClassCastException only when apply runs, not when
 * it is constructed.
 */
class CameraFlowMapper(
    val caseIndex: Int,
    val firstCaptured: Any?,
    val secondCaptured: Any?
) : Function<Any, Any> {
    /**
     * Any caseIndex outside 0 to 28, including negative values, falls through to the media lookup
     * branch at the end.
     */
    override fun apply(it: Any): Any {
        when(caseIndex) {
            0 -> {
                // The BooleanRef is read each time apply runs, not when the mapper is built, so a
                // later change to element by its owner changes which source is returned.
                return if ((firstCaptured as Ref.BooleanRef).element) {
                    Md.i0_2.d
                } else {
                    // The delay is 35 seconds and runs on the wrapper's scheduler.
                    Ad.n_2.E(35L, TimeUnit.SECONDS, (secondCaptured as EvreRexSdkWrapper).scheduler)
                }
            }
            1 -> {
                val camera = it as BluetoothCamera
                val cameraStateHolder = firstCaptured as CameraStateHolder
                val connection = secondCaptured as CameraConnection
                // The input camera, the captured state holder and the connection are combined into
                // one source. CameraStateAction with mode 1 is passed as the last argument.
                val source = CameraConnectionSource(cameraStateHolder, camera, connection, 0)
                val flowable = Jd.n_2(source)
                val afterTerminate = CameraStateAction(cameraStateHolder, 1)
                return Jd.B_2(flowable, Fd.g_2.d, Fd.g_2.d, Fd.g_2.c, afterTerminate)
            }
            2 -> {
                @Suppress("UNCHECKED_CAST")
                val cameras = it as List<BluetoothCamera>
                val cameraStateHolder = firstCaptured as CameraStateHolder
                // The choice depends on the number of discovered cameras. Zero gives the source
                // used for no result, one is taken directly, and two or more must match the saved
                // handle.
                val foundCamera = when(cameras.size) {
                    0 -> Kd.c_2.d
                    1 -> {
                        vh.d_2.a.m("Only one camera discovered, take it without further validation")
                        val onlyCamera = cameras.first()
                        // If the single list element is null, this throws NullPointerException
                        // with the message "item is null" before any source is built.
                        Objects.requireNonNull(onlyCamera, "item is null")
                        Kd.k(onlyCamera)
                    }
                    else -> {
                        // Match by name when the saved handle has one, else by model
                        val filterCamera = { camera: BluetoothCamera ->
                            val savedCameraHandle = secondCaptured as CameraHandle
                            savedCameraHandle.name?.let { cameraName ->
                                camera.name.equals(cameraName, true)
                            } ?: (camera.model == savedCameraHandle.model)
                        }
                        // find the camera that matches the saved handle
                        val savedCamera = cameras.find(filterCamera)
                        // For example, with cameras named "A" and "B" and a saved handle named
                        // "b", the name comparison ignores case and selects "B". If the handle's
                        // name is null, the first camera with the same model is chosen instead. If
                        // the handle has a name that no camera matches, the model is not compared
                        // at all, and the no-camera source is returned.
                        if (savedCamera == null) {
                            vh.d_2.a.m("No matching $secondCaptured. Found $cameras")
                            Kd.c_2.d
                        } else {
                            vh.d_2.a.m("${cameras.size} cameras discovered, taking $savedCamera out of $cameras")
                            Kd.k(savedCamera)
                        }
                    }
                }
                // The whole discovered list is passed along with the state holder, so the consumer
                // sees every candidate and not only the chosen one.
                return Kd.i_2(foundCamera, ConnectionEventConsumer(1, cameraStateHolder, cameras), 3)
            }
            3 -> {
                val bluetoothConnectionState = it as BluetoothConnectionState
                // Any state other than BluetoothConnected ends the flow with
                // BluetoothIsOffException rather than waiting for Bluetooth to come on.
                return if (bluetoothConnectionState == BluetoothConnected) {
                    val cameraModel = firstCaptured as BleCameraModel
                    val advertisementMapper = secondCaptured as AdvertisementMapper
                    // Only the model tested here goes through SofortConnectionBlock. Every other
                    // model is handled by SavedPhotosParser with mode 1.
                    if (cameraModel == BleCameraModel.LeicaSofort2) {
                        U6.d4_2.a(Pf.K_2.a, SofortConnectionBlock(advertisementMapper, cameraModel, null))
                    } else {
                        Id.t_2(3, SavedPhotosParser(1, advertisementMapper, cameraModel))
                    }
                } else {
                    Ad.n_2.l(BluetoothIsOffException)
                }
            }
            4 -> {
                val error = it as Throwable

                @Suppress("UNCHECKED_CAST")
                val shouldRetry = firstCaptured as Function1<Throwable, Boolean>
                val retriesCounter = secondCaptured as AtomicInteger

                // The && short-circuits, so the counter is incremented only for errors that
                // shouldRetry accepts. Counter values 0 to 3 pass the check, which allows at most
                // four retries, each after a 100 ms delay. On the fifth accepted error,
                // getAndIncrement returns 4 and the original error is passed on.
                return if (shouldRetry(error) && retriesCounter.getAndIncrement() < 4) {
                    Ad.y_2.r(100L, TimeUnit.MILLISECONDS, Zd.e_2.b)
                } else {
                    Ad.y_2.f(error)
                }
            }
            5 -> {
                val currentState = it as ConnectionProcessState
                // Only ReadFirmwareVersion causes a side effect here. Every other state is passed
                // downstream unchanged.
                return when(currentState) {
                    is ConnectionProcessState.ReadFirmwareVersion -> {
                        // Update firmware version as soon as it is known
                        val updatedConnection = (firstCaptured as SavedCameraConnection)
                            .copy(firmwareVersion = currentState.firmwareVersion)
                        // The saved connection is copied with the new firmware version and written
                        // to the repository. The current state is emitted once that write
                        // completes.
                        val saveConnection = (secondCaptured as ConnectedCameraPublisher)
                            .connectionRepository
                            .update(updatedConnection)
                        Id.u_2(0, saveConnection, currentState).t()
                    }
                    else -> {
                        Ad.n_2.r(currentState)
                    }
                }
            }
            6 -> {
                val currentState = it as ConnectionProcessState
                // The SDK connection starts only once the process reports ConnectedToWifi. Earlier
                // states pass through, so progress updates still reach subscribers.
                return when(currentState) {
                    is ConnectionProcessState.ConnectedToWifi -> {
                        (firstCaptured as ProprietaryConnector).sdkConnector.connect(secondCaptured as CameraConnection)
                    }
                    else -> {
                        Ad.n_2.r(currentState)
                    }
                }
            }

            7 -> {
                val exception = it as Throwable

                val errorCode: ConnectionErrorCode
                val sdkError: SdkConnectionError

                // Every failure is turned into a ConnectionFailed state and returned as a normal
                // value, so the stream does not end with an error. Each branch below assigns
                // errorCode and sdkError exactly once, which the compiler requires before the vals
                // are used at the end.
                return with (firstCaptured as CameraConnector) {
                    vh.d_2.a.e(
                        exception, "CameraConnection: Connecting to SDK failed with error")

                    val connectionFailureReason = (secondCaptured as CameraConnection)
                    // The branches are tested in order, so SdkDiscoveryTimeout is checked before
                    // the general TimeoutException.
                    when {
                        exception is SdkDiscoveryTimeout -> {
                            log(
                                connectionFailureReason,
                                CameraStatus.SdkDiscoveryTimeout,
                                exception)
                            // The second resource id depends on whether the connection is a
                            // SavedCameraConnection. The same choice is repeated in the general
                            // TimeoutException branch, the fallback for other SDK result codes,
                            // and the branch for unknown errors.
                            errorCode = ConnectionErrorCode(
                                2132017616,
                                if (connectionFailureReason is SavedCameraConnection) 2132017625 else 2132017611,
                                null)

                            sdkError = SdkConnectionError.SdkTimeoutException(errorCode)
                        }
                        exception is TimeoutException -> {
                            log(
                                connectionFailureReason,
                                CameraStatus.SdkConnectionFailed,
                                exception)
                            errorCode = ConnectionErrorCode(
                                2132017616,
                                if (connectionFailureReason is SavedCameraConnection) 2132017625 else 2132017611,
                                null)

                            sdkError = SdkConnectionError.SdkTimeoutException(errorCode)
                        }
                        exception is LeicaException -> {
                            // The result codes are checked in order: firmware too old, firmware
                            // too new, then the three faulty memory card codes. Any other code, or
                            // a null error, reaches the last branch.
                            when {
                                // Camera models are matched by their enum ordinal
                                exception.error?.code == ResultCode.FIRMWARE_TOO_OLD
                                        && connectionFailureReason.cameraInfo().model.ordinal
                                            .let { ordinal -> ordinal == 18 || ordinal == 27 } -> {

                                    // The failed connection is stored on updateFirmware before
                                    // logging, so the firmware update flow can use it.
                                    updateFirmware.connection = connectionFailureReason
                                    log(
                                        connectionFailureReason,
                                        CameraStatus.FirmwareTooOld,
                                        exception)

                                    // Only the firmware branches pass a third resource id. Every
                                    // other branch passes null for it.
                                    errorCode = ConnectionErrorCode(2132017616, 2132017619, 2132017635)

                                    sdkError = SdkConnectionError.FirmwareTooOldException(errorCode)
                                }
                                exception.error?.code == ResultCode.FIRMWARE_TOO_NEW -> {
                                    log(
                                        connectionFailureReason,
                                        CameraStatus.FirmwareTooNew,
                                        exception)

                                    errorCode = ConnectionErrorCode(2132017616, 2132017593, 2132017619)

                                    sdkError =
                                        SdkConnectionError.FirmwareTooNewException(
                                            errorCode)
                                }
                                // The code is compared against all three faulty card variants: the
                                // first card, the second card, or both.
                                exception.error?.code in listOf(
                                    ResultCode.INDEX_FAILED_FAULTY_SD1,
                                    ResultCode.INDEX_FAILED_FAULTY_SD2,
                                    ResultCode.INDEX_FAILED_FAULTY_SD1_SD2 ) -> {

                                    log(
                                        connectionFailureReason, CameraStatus.FaultyMemoryCard, exception)

                                    errorCode = ConnectionErrorCode(2132017621, 2132017620, null)

                                    sdkError = SdkConnectionError.MediaIndexingFaultyException(
                                        errorCode)
                                }
                                else -> {
                                    log(
                                        connectionFailureReason, CameraStatus.SdkConnectionFailed, exception)

                                    errorCode = ConnectionErrorCode(
                                        2132017616,
                                        if (connectionFailureReason is SavedCameraConnection) 2132017625 else 2132017611,
                                        null)

                                    sdkError = SdkConnectionError.SdkConnectionFailed(errorCode)
                                }
                            }
                        }
                        else -> {
                            log(
                                connectionFailureReason, CameraStatus.UnknownSdkError, exception)

                            errorCode = ConnectionErrorCode(
                                2132017616,
                                if (connectionFailureReason is SavedCameraConnection) 2132017625 else 2132017611,
                                null)

                            sdkError = SdkConnectionError.SdkConnectionFailed(errorCode)
                        }
                    }

                    (analytics as AnalyticsManager).setUserProperty(MapUserProperty(
                        "connected-camera",
                        mapOf(
                            "cameraName" to null,
                            "family" to null,
                            "firmwareVersion" to null,
                            "locationLogging" to null
                        )
                    ))


                    ConnectionProcessState.ConnectionFailed(sdkError)
                }
            }
            8 -> {
                val error = it as Throwable

                // The error handling and the return value both come from the connector's
                // handleError for the captured connection.
                return (firstCaptured as CameraWifiConnector)
                    .handleError(error, secondCaptured as CameraConnection)
            }
            9 -> {
                val advertisementData = secondCaptured as AdvertisementData
                // The incoming item is ignored. The connection uses the captured advertisement's
                // uuid and passes false as the second argument.
                with(firstCaptured as CameraDependencies) {
                    with(advertisementData) {
                        return bluetoothClient.connect(uuid, false)
                    }
                }
            }
            10 -> {
                val filteredList = it as Collection<*>
                // For Remote and TetheredNotification origins, the captured list is returned
                // unchanged and the filtered input is ignored. For any other origin, the filtered
                // collection is combined with the captured list turned into a set.
                return when((firstCaptured as MediaDetailPresenter).locationFrom) {
                    LocationFrom.Remote, LocationFrom.TetheredNotification -> secondCaptured as List<*>
                    else -> ee.n_2.q0(ee.n_2.M(filteredList,
                        (secondCaptured as List<*>).toSet()))
                }
            }
            11 -> {
                val cameraMediaInfo = it as MediaInfo
                val fileFormat = cameraMediaInfo.fileFormat
                // The file is downloaded by the captured id, using the format reported by the
                // media info.
                return (firstCaptured as MediaRepository).downloadFile(secondCaptured as String, fileFormat)
            }
            12 -> {
                val cameraMetadata = it as Metadata

                val mediaRepository = firstCaptured as MediaRepository
                // The media id is read from the meta info holder and cast to String; a null id
                // throws here. The stored media info is then loaded and paired with the incoming
                // camera metadata using MetadataPairer mode 0.
                val existingMediaInfo = (secondCaptured as CameraMetaInfoHolder).mediaId as String

                val mediaInfo = mediaRepository.loadMediaInfo(existingMediaInfo)
                return Nd.m_2(mediaInfo, StateConsumer(0), null, 0)
                    .h(MetadataPairer(cameraMetadata, 0))
            }
            13 -> {
                val fileName = it as String

                // The second argument, true, is the same one used by the media lookup branch at
                // the end. DeviceRemovedListener mode 13 is attached together with the
                // SharePresenter and the file name.
                val media = (firstCaptured as MediaRepository).getMedia(fileName, true)
                val checkedMedia = Kd.g_2(0, media, DeviceRemovedListener(13, secondCaptured as SharePresenter, fileName))
                return Kd.i_2(checkedMedia, CameraRequestMapper(fileName, 7), 1)
            }
            14 -> {
                val repository = it as MediaRepository
                // Each id from the captured list is looked up with a case-13 mapper that shares
                // this repository and presenter. The results are then collected.
                val videoIds = Ad.n_2.p(firstCaptured as List<*>)
                return Md.N_2(videoIds,
                    CameraFlowMapper(13, repository, secondCaptured as SharePresenter), 1).G(16)
            }
            15 -> {
                @Suppress("UNCHECKED_CAST")
                val cleanedVideoIds = it as List<String>

                val sharePresenter = firstCaptured as SharePresenter
                // A null value means no download limitation applies, so no failure event is
                // logged.
                val limit = ee.n_2.S(sharePresenter.downloadPermissions.values) as DownloadPermission?

                // Track failure if the download is not allowed.
                limit?.let { downloadPermission ->
                    val limitationReason = when(downloadPermission) {
                        UnsupportedContainer -> "Container or resolution is not supported"
                        LargeFilesNotSupported -> "Large files not supported"
                        else -> {
                            // Only UnsupportedContainer, LargeFilesNotSupported and
                            // FirmwareUpdateRequired are valid limitation reasons. Any other
                            // non-null permission throws IllegalStateException.
                            if (downloadPermission != FirmwareUpdateRequired) {
                                throw IllegalStateException(
                                    "Download allowed. No need to track failure event")
                            }

                            "Large files not supported, firmware update required"
                        }
                    }

                    // The event is logged only when there is a current camera and it maps to an
                    // analytics camera. Otherwise the limitation is skipped without notice.
                    val fileFormat = ImageQuality.VIDEO
                    (sharePresenter.cameraStateHolder as CameraStateHolder)
                        .currentCamera()
                        ?.toAnalyticsCamera()
                        ?.let { analyticsCamera ->
                            val includeLocationData = sharePresenter.includeLocation.value as Boolean
                            val requestAnalytics = MediaEvents.downloadFailed(
                                analyticsCamera, fileFormat, null, includeLocationData, limitationReason)
                            (sharePresenter.analytics as AnalyticsManager).logEvent(requestAnalytics)
                        }
                }

                // The captured map is copied, so the caller's map is not modified, and its video
                // entry is always removed first.
                @Suppress("UNCHECKED_CAST")
                val cleanCurrentList = (secondCaptured as Map<PhotoFileType, List<String>>)
                    .toMutableMap()
                val videoKey = PhotoFileType.VIDEO
                cleanCurrentList.remove(videoKey)

                // The video entry is added back only when some ids survived. hasVideoSelection is
                // set to true here but never reset to false in this branch.
                if  (cleanedVideoIds.isNotEmpty()) {
                    cleanCurrentList[videoKey] = cleanedVideoIds
                    sharePresenter.hasVideoSelection = true
                }

                return cleanCurrentList
            }

            16 -> {
                @Suppress("UNCHECKED_CAST")
                val formats = (it as Set<MediaIdentifier2>)
                    .map(MediaIdentifier2::fileFormat)
                    .toSet()

                // Exact set matches are tested before the contains checks. For example, a set with
                // JPG and DNG gives JPG, DNG and BOTH_JPG_DNG. A set with VIDEO and JPG matches no
                // exact set and gives VIDEO. A set with VIDEO_THUMB and JPG gives LTHUMB. An empty
                // or other unlisted set throws IllegalStateException.
                val fileTypes = when {
                    formats == setOf(ImageQuality.LTHUMB) -> setOf(PhotoFileType.LTHUMB)
                    formats == setOf(ImageQuality.JPG) -> setOf(PhotoFileType.JPG)
                    formats == setOf(ImageQuality.JPG, ImageQuality.LTHUMB) ->
                        setOf(PhotoFileType.JPG, PhotoFileType.LTHUMB)
                    formats == setOf(ImageQuality.DNG, ImageQuality.LTHUMB) ->
                        setOf(PhotoFileType.DNG, PhotoFileType.LTHUMB)
                    formats == setOf(ImageQuality.DNG) -> setOf(PhotoFileType.DNG)
                    formats == setOf(ImageQuality.JPG, ImageQuality.DNG) ->
                        setOf(
                            PhotoFileType.JPG, PhotoFileType.DNG, PhotoFileType.BOTH_JPG_DNG)
                    formats == setOf(ImageQuality.JPG, ImageQuality.DNG, ImageQuality.LTHUMB) ->
                        setOf(PhotoFileType.JPG,
                            PhotoFileType.DNG, PhotoFileType.BOTH_JPG_DNG, PhotoFileType.LTHUMB)
                    formats.contains(ImageQuality.VIDEO) ->
                        setOf(PhotoFileType.VIDEO)
                    formats.contains(ImageQuality.VIDEO_THUMB) -> setOf(PhotoFileType.LTHUMB)
                    else -> error("Unknown file formats -> $formats")
                }

                // The captured string is paired with the derived file types.
                return firstCaptured as String to fileTypes
            }

            17 -> {
                val photoRepository = it as MediaRepository
                val fileHandle = firstCaptured as String
                val fileFormat = secondCaptured as ImageQuality
                // The file is loaded by the handle and quality captured in the case-18 step.
                return photoRepository.loadFile(fileHandle, fileFormat)
            }
            18 -> {
                val sdkMediaId = it as String
                val stateHolder = firstCaptured as StateHolder
                // The state holder's source is cast without checking, so a different type throws
                // ClassCastException. Each media id is then loaded with a case-17 mapper that
                // captures the id and the quality.
                val source = stateHolder.source as Ad.g_2<*>
                val imageQuality = secondCaptured as ImageQuality
                return Nd.h_2(Re.f_2.h(source, source),
                    CameraFlowMapper(17, sdkMediaId, imageQuality), 0)
            }
            19 -> {
                val preferredImageQuality = it as ImageQuality
                val stateHolder = secondCaptured as StateHolder
                // The steps run as case 19, then 18 for each media id, then 17 for each file load,
                // all with the same preferred image quality. ActionSource mode 29 is attached to
                // the combined result.
                val mediaIds = Ad.n_2.p(firstCaptured as List<*>)
                val concatenated = Md.N_2(mediaIds,
                    CameraFlowMapper(18, stateHolder, preferredImageQuality), 2)
                return Kd.g_2(1, concatenated, ActionSource(29))
            }

            20 -> {
                val repository = it as MediaRepository
                val mediaObjects = Ad.n_2.p(firstCaptured as ArrayList<*>)

                // Each captured media object is mapped with RepositoryMapper mode 4. The collected
                // results are then passed to CompositeMapper mode 3 with the options holder.
                val collected = Md.N_2(mediaObjects, RepositoryMapper(repository, 4), 1).G(16)
                return Nd.h_2(collected, CompositeMapper(3, secondCaptured as OptionsHolder), 0)
            }

            21 -> {
                @Suppress("UNCHECKED_CAST")
                val supportedVideoIds = it as List<String>

                // The result is a Triple of the repository, the ids of unknown format from case
                // 22, and the supported video ids.
                return Triple(
                    firstCaptured as MediaObjectRepository,
                    secondCaptured as List<*>,
                    supportedVideoIds,
                )
            }
            22 -> {
                @Suppress("UNCHECKED_CAST")
                val (repository, mediaIds) = it as Pair<MediaObjectRepository, List<String>>

                // The two filterIds calls differ only in their boolean flags. The first gives the
                // ids of unknown format, and the second gives the video ids that are checked for
                // EXIF support.
                val unknownFormatIds = repository.filterIds(mediaIds, null, true, true, false)
                val exifEnabledVideoIds = repository.filterIds(mediaIds, null, false, false, true)

                val exifSupport = secondCaptured as VideoSupport

                // If EXIF is not supported, an empty list is returned without looking up any
                // media. Otherwise each id is looked up with MediaMapper mode 1 and passed through
                // Action0 mode 3 with the support data, and the results are flattened and
                // collected.
                val fileHandlesWithExif = when {
                    !exifSupport.supported -> Ad.y_2.g(
                        emptyList<String>()
                    )
                    // An empty id list is answered directly
                    exifEnabledVideoIds.isEmpty() -> Ad.y_2.g(exifEnabledVideoIds)
                    else -> Nd.h_2(
                        Md.N_2(Ad.n_2.p(exifEnabledVideoIds), MediaMapper(repository, 1), 2)
                            .m(Action0(3, exifSupport))
                            .s(MediaStep.flatten)
                            .G(16),
                        MediaStep.collect,
                        2)
                }

                return fileHandlesWithExif.h(CameraFlowMapper(21, repository, unknownFormatIds))
            }

            23 -> {
                val cameraMetadata = it as Metadata
                val localRepository = (firstCaptured as CameraSession).localRepository
                // All local records are loaded and mapped with CameraRequestMapper mode 24, using
                // the captured string. The result is then paired with the incoming metadata using
                // MetadataPairer mode 1.
                return localRepository
                    .loadAll()
                    .h(CameraRequestMapper(secondCaptured as String, 24))
                    .h(MetadataPairer(cameraMetadata, 1))
            }

            24 -> {
                val error = it as Throwable

                val wifiController = firstCaptured as WifiController

                (wifiController.logger.value as BleLogger).log(
                    3, wifiController.tag.value as String,
                    "Frequency not writable, falling back to Setting Service", error)

                // Little-endian request payload
                val buffer = ByteBuffer
                    .wrap(ByteArray(9))
                    .apply {
                        // The order must be set before the first put, or the shorts would be
                        // written big-endian. The field sizes are 2, 2, 1 and 4 bytes, which
                        // exactly fill the 9-byte array, so one more byte would cause
                        // BufferOverflowException.
                        order(ByteOrder.LITTLE_ENDIAN)
                        putShort((-11802).toShort())
                        putShort(0.toShort())
                        put(1.toByte())
                        put(byteArrayOf(1, 0, 0, 0))
                    }
                    .array()

                val cameraModel = secondCaptured
                val written = wifiController.bleClient
                    .write("0000E102-DB4C-4549-4341-43414D455241", buffer)
                // The three FrequencyLogAction steps, modes 0, 1 and 2, each share the controller
                // and the captured camera model, and they are chained in that order after the
                // write.
                val firstStep = Nd.f_2(written, FrequencyLogAction(wifiController, cameraModel, 0), 1)
                val secondStep = Nd.f_2(firstStep, FrequencyLogAction(wifiController, cameraModel, 1), 2)
                val thirdStep = Nd.f_2(secondStep, FrequencyLogAction(wifiController, cameraModel, 2), 0)
                return Id.c_2(7, thirdStep)
            }

            25 -> {
                val data = it as ByteArray
                val decryptedData = QualaraDeviceCommands.decrypt(firstCaptured as QualaraDeviceCommands, data)

                @Suppress("UNCHECKED_CAST")
                val lastKnownKey = secondCaptured as List<Byte>

                // Empty decrypted data or an empty key gives an empty string rather than an error.
                // A key shorter than 4 bytes still throws IndexOutOfBoundsException once a block
                // is processed.
                if (decryptedData.isEmpty() || lastKnownKey.isEmpty()) {
                    return ""
                }

                // XOR every 4-byte block with the key.
                var lastToken = ByteArray(0)
                // Only whole 4-byte blocks are processed. For example, 10 decrypted bytes give 2
                // blocks, 8 output bytes, and the last 2 bytes are ignored. Every block is XORed
                // with the same first 4 key bytes.
                for (blockOffset in 0 until (decryptedData.size / 4)) {
                    val offset = blockOffset * 4
                    val block: Iterable<Byte> = ee.n_2.b0(decryptedData.slice(offset..offset + 3))

                    val decryptedBlock = block.mapIndexed { index, byte ->
                        lastKnownKey[index].toByte() xor byte
                    }.toByteArray()

                    lastToken += decryptedBlock
                }

                // Drop the first byte, strip the 0x00/0xFF padding and convert to String.
                return lastToken
                    .drop(1)
                    .filterNot { byte -> byte == 0x00.toByte() || byte == 0xFF.toByte() }
                    .toByteArray()
                    .toString(Charsets.UTF_8)
                    .trim()
            }

            26 -> {
                val leicaConnector = secondCaptured as LeicaConnector
                val wifiController = leicaConnector.wifiController
                val deviceName = firstCaptured as String
                val nameBytes = deviceName.encodeToByteArray()
                // Kotlin's encodeToByteArray uses UTF-8, so the limit counts bytes, not
                // characters. For example, 31 ASCII characters pass, but 16 two-byte characters
                // make 32 bytes and throw IllegalArgumentException before anything is written.
                require(nameBytes.size <= 31) {
                    "friendlyName must not be longer than 31 bytes but was ${nameBytes.size}"
                }

                val written = wifiController.bleClient
                    .write("0000E002-DB4C-4549-4341-43414D455241", nameBytes)
                // After the name write, the steps run in order: FriendlyNameConsumer,
                // WifiControllerAction modes 17 and 18, and then PairingAction mode 2 on the
                // connector.
                val firstStep = Nd.f_2(written, FriendlyNameConsumer(wifiController, deviceName, nameBytes, 2), 1)
                val secondStep = Nd.f_2(firstStep, WifiControllerAction(wifiController, 17), 0)
                val thirdStep = Nd.f_2(secondStep, WifiControllerAction(wifiController, 18), 2)
                return Nd.f_2(thirdStep, PairingAction(leicaConnector, 2), 1)
            }

            27 -> {
                val networkCredentials = it as WifiCredentials
                val pairingContext = secondCaptured as PairingContext

                // Only the identity is replaced, taken from the pairing context's provider. The
                // other credential fields are kept.
                val updatedCredentials = networkCredentials.copy(
                    identity = pairingContext.identityProvider.identity())
                return firstCaptured as List<*> to updatedCredentials
            }

            28 -> {
                @Suppress("UNCHECKED_CAST")
                val key = it as List<Byte>
                val sofortWifiConnector = firstCaptured as SofortWifiConnector

                // Progress is marked as ProgressDone before the credentials are read, so it is
                // already done if the read fails. The key is then passed to case 27, which pairs
                // it with the read credentials.
                sofortWifiConnector
                    .progress
                    .f(ProgressDone)
                return sofortWifiConnector
                    .credentialReader()
                    .read(key)
                    .h(CameraFlowMapper(27, key, secondCaptured as PairingContext))
            }

            else -> {
                val photoRepository = it as MediaRepository
                val fileHandle = firstCaptured as String
                // The media is loaded by the captured handle and passed to MediaInfoConsumer mode
                // 0 for the view holder. It is then mapped with RepositoryMapper mode 5.
                val media = photoRepository.getMedia(fileHandle, true)
                return Nd.f_2(media, MediaInfoConsumer(secondCaptured as PhotoViewHolder, 0), 2)
                    .h(RepositoryMapper(photoRepository, 5))
            }
        }
    }
}
