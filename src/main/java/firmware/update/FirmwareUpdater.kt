/*
 * Runs a firmware upload to the connected camera and exposes its outcome as a flow of
 * ProgressState values, taking one of two paths by camera model. The Sofort 2 path stores the file
 * through fileStore and runs a ProgressEmitter for each FirmwareInfo it reports; the other path
 * materializes the SDK upload stream and maps each notification through ProgressMapper before
 * turning it into a Flow. Both paths take a start mark from clockProvider and hand it on, so
 * trackCompletion can send duration, size and speed to analytics when the upload ends. Errors on
 * either path become Failure values through mapError.
 */
package firmware.update

import app.camera.connection.CameraConnection
import app.camera.connection.ClassicBluetoothConnector
import app.camera.connection.ConnectionStateSource
import android.net.Uri
import androidx.core.net.toFile
import app.firmware.AnalyticsReporter
import app.firmware.Failure
import app.firmware.FirmwareSource
import app.firmware.ProgressState
import com.evrerex.oneleicaapp.R
import com.evrerex.sdk.qualara.model.QualaraException
import units.DataSizeUnit
import errors.QualaraConnectionError
import errors.QualaraConnectionLost
import errors.QualaraDeviceError
import errors.QualaraResponseError
import errors.QualaraTimeoutError
import errors.QualaraTransferError
import hd.FirmwareInfo
import camera.CameraModel as CameraModel2
import java.util.concurrent.CancellationException
import kotlin.time.ComparableTimeMark
import kotlin.time.DurationUnit
import kotlin.time.TimeSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.rx3.asFlow
import net.grandcentrix.leicasdk.LeicaException
import net.grandcentrix.libleica.ResultCode

internal class FirmwareUpdater(
    private val connection: ConnectionStateSource,
    private val fileStore: ClassicBluetoothConnector,
    private val analytics: AnalyticsReporter,
) : FirmwareSource {
    /**
     * Internal so that ProgressEmitter and ProgressMapper take their end marks from the same
     * source as the start mark here; marks from different time sources cannot be subtracted.
     */
    internal val clockProvider: TimeSource.WithComparableMarks = TimeSource.Monotonic

    /**
     * Uploads firmware to the connected camera.
     *
     * - Sofort 2 hands the file to [fileStore] and follows with a timed progress countdown.
     * - Other models upload through the Leica SDK info service and report its upload progress.
     *
     * @return a [Result] holding the flow of [ProgressState] updates.
     */
    override suspend fun uploadFirmware(
        uri: Uri,
        version: String?,
        model: CameraModel2?,
        sourceVersion: String?,
    ): Result<Flow<ProgressState>> {
        // The Sofort 2 returns here before a mark is taken or the Leica connection is touched,
        // because streamFirmware takes its own start mark.
        if (model == CameraModel2.LEICA_SOFORT_2) return streamFirmware(uri, version, model, sourceVersion)
        // Start mark for the duration that trackCompletion computes when ProgressMapper sees the
        // stream complete.
        val clock = clockProvider.markNow()
        // A connection that is not the app's CameraConnection, or has no info service, throws here
        // instead of returning a failed Result.
        val infoService = (connection as CameraConnection).connectionService?.infoService!!
        // Both uri.path and version are forced non-null, so a null version or a Uri without a path
        // throws rather than giving a failed Result.
        val upload = infoService.uploadFirmware(uri.path!!, version!!)

        // The upload is always wrapped as a success. materialize turns onNext, onError and
        // onComplete into Notification items, so errors and completion reach ProgressMapper as
        // ordinary values, and the last value of the flow is a Failure or UploadCompleted.
        return Result.success(
            upload
                .materialize()
                .map(ProgressMapper(this, clock, uri, model, sourceVersion, version))
                .asFlow(),
        )
    }

    /**
     * Checks run in a fixed order: a LeicaException with a mapped result code, then a
     * CancellationException caused by a Qualara internal error, then the default. Only the
     * default sets the last flag to true.
     */
    internal fun mapError(e: Throwable): Failure {
        if (e is LeicaException) {
            // A LeicaException whose code has no case in failure falls through to the later checks
            // and then to the default.
            failure(e, e.error?.code)?.let { return it }
        }
        if (e is CancellationException) {
            // Only a cause of type QualaraException.InternalError is inspected; any other cause,
            // or an error code without a case below, falls to defaultFailure.
            when ((e.cause as? QualaraException.InternalError)?.errorCode) {
                is QualaraConnectionError -> return Failure(e, R.string.firmware_update_transfer_failed_title, R.string.firmware_error_camera_unreachable, false)
                is QualaraTimeoutError,
                is QualaraResponseError,
                is QualaraTransferError,
                -> return Failure(e, R.string.firmware_update_transfer_failed_title, R.string.firmware_error_transfer_interrupted, false)
                is QualaraDeviceError -> return Failure(e, R.string.firmware_update_transfer_failed_title, R.string.firmware_error_camera_fault, false)
                is QualaraConnectionLost -> return Failure(e, R.string.firmware_error_connection_lost_title, R.string.firmware_error_connection_lost_message, false)
                else -> {}
            }
        }
        return defaultFailure(e)
    }

    private fun defaultFailure(e: Throwable): Failure = Failure(e, R.string.firmware_update_failed_title, R.string.firmware_error_unknown, true)

    /**
     * Returns null for a null code or any code without a case, which tells mapError to keep
     * checking. Example: CONNECTION_LOST maps to the connection-lost title and message, while
     * invalid-response and server-busy share the camera-unreachable message.
     */
    private fun failure(
        e: Throwable,
        resultCode: ResultCode?,
    ): Failure? =
        when (resultCode) {
            ResultCode.CONNECTION_LOST -> Failure(e, R.string.firmware_error_connection_lost_title, R.string.firmware_error_connection_lost_message, false)
            ResultCode.FLIMAGE_DOWNLOAD_INVALID_RESPONSE_ERROR,
            ResultCode.FLIMAGE_DOWNLOAD_SERVER_BUSY_ERROR,
            -> Failure(e, R.string.firmware_update_transfer_failed_title, R.string.firmware_error_camera_unreachable, false)
            ResultCode.FLIMAGE_DOWNLOAD_CONNECTION_CAMERA_OFF_ERROR -> Failure(e, R.string.firmware_update_transfer_failed_title, R.string.firmware_error_camera_switched_off, false)
            // The only WLIMAGE code handled here; other WLIMAGE codes reach the default.
            ResultCode.WLIMAGE_DOWNLOAD_INVALID_RESPONSE_ERROR -> Failure(e, R.string.firmware_update_transfer_failed_title, R.string.firmware_error_wlan_invalid_response, false)
            ResultCode.FLIMAGE_DOWNLOAD_REJECTED_ERROR -> Failure(e, R.string.firmware_update_transfer_failed_title, R.string.firmware_error_file_rejected, false)
            ResultCode.FLIMAGE_DOWNLOAD_CANCELLED_ERROR -> Failure(e, R.string.firmware_update_transfer_failed_title, R.string.firmware_error_transfer_cancelled, false)
            // Shares its message with the Qualara timeout, response and transfer errors in
            // mapError.
            ResultCode.FLIMAGE_DOWNLOAD_CHECKSUM_COMPUTATIONAL_ERROR -> Failure(e, R.string.firmware_update_transfer_failed_title, R.string.firmware_error_transfer_interrupted, false)
            else -> null
        }

    /**
     * Firmware update path for the Sofort 2: stores the file via [fileStore] and, once it reports
     * [FirmwareInfo], emits a countdown of progress updates.
     */
    private suspend fun streamFirmware(
        uri: Uri,
        version: String?,
        model: CameraModel2?,
        sourceVersion: String?,
    ): Result<Flow<ProgressState>> {
        // The duration reported later runs from this mark to the end of the countdown in
        // ProgressEmitter, so it covers storing as well as counting down.
        val clock = clockProvider.markNow()
        // toFile requires a file-scheme Uri and throws otherwise, outside any Result. Result.map
        // wraps only a successful store, so a failed storeFile result is returned unchanged,
        // without mapError.
        return fileStore
            .storeFile(uri.toFile())
            .map { states ->
                states
                    .flatMapConcat { state ->
                        if (state is FirmwareInfo) {
                            // flatMapConcat collects each emitter to its end before taking the
                            // next state, so a second FirmwareInfo starts its countdown only after
                            // the first has emitted Done and recorded completion.
                            flow<ProgressState> {
                                ProgressEmitter(
                                    state,
                                    this@FirmwareUpdater,
                                    clock,
                                    uri,
                                    model,
                                    sourceVersion,
                                    version,
                                ).collect(this)
                            }
                        } else {
                            // States other than FirmwareInfo add no progress. An error from
                            // storing or from an emitter is caught below and emitted as one
                            // Failure, after which the flow completes.
                            emptyFlow<ProgressState>()
                        }
                    }.catch { emit(mapError(it)) }
            }
    }

    companion object {
        /**
         * Called at the end of both paths: by ProgressEmitter after Done and by ProgressMapper on
         * completion.
         */
        internal fun trackCompletion(
            updater: FirmwareUpdater,
            clock: ComparableTimeMark,
            now: ComparableTimeMark,
            uri: Uri,
            source: CameraModel2?,
            sourceVersion: String?,
            targetVersion: String?,
        ) {
            // Floating-point division, so a zero duration makes the speed infinite or NaN instead
            // of throwing.
            val duration = (now - clock).toDouble(DurationUnit.SECONDS)
            val size =
                DataSizeUnit
                    .BYTES
                    .toMegabytes(
                        uri.toFile().length(),
                    )
            // Example: a size of 2.0 (megabytes) over 8.0 seconds gives a speed of 0.25 per second.
            val speed = size / duration

            // An unknown model is sent with an empty camera type.
            val cameraType =
                source?.name ?: ""
            // Takes the text after the last slash; a Uri ending in a slash gives an empty name.
            val firmwareFileName = uri.toString().split("/").last()

            // Every value is sent as a string, and a missing version is sent as "unknown".
            val map =
                mapOf(
                    "firmwareFileName" to firmwareFileName,
                    "duration" to "$duration",
                    "size" to "$size",
                    "speed" to "$speed",
                    "sourceVersion" to (sourceVersion ?: "unknown"),
                    "targetVersion" to (targetVersion ?: "unknown"),
                )
            updater.analytics.sendEvent(cameraType, "Firmware Update Completed", map)
        }
    }
}
