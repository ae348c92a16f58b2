/*
 * Turns the request manager's per-device DownloadRequestState stream into FirmwareDownloadState,
 * falling back to the file on disk through FileUtils when no request exists. download enqueues a
 * request and then switches to observeDownloadState, so it yields the same mapped stream as a
 * plain observer. deleteFirmware wraps FileUtils.deleteFirmware in a Completable that completes on
 * a true result and errors otherwise.
 */
package com.evrerex.firmwaredownload.download

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.Observable
import com.evrerex.firmwaredownload.download.model.DownloadRequestState
import com.evrerex.firmwaredownload.download.model.FirmwareDownloadRequest
import com.evrerex.firmwaredownload.download.model.FirmwareDownloadState
import com.evrerex.firmwaredownload.model.UpdatableFirmware

class FirmwareDownloadServiceImpl(
    private val fileUtils: FileUtils,
    private val downloadRequestManager: FirmwareDownloadRequestManager
) : FirmwareDownloadService {

    override fun observeDownloadState(firmware: UpdatableFirmware): Observable<FirmwareDownloadState> =
        downloadRequestManager
            .observeDownload(firmware.deviceId)
            .map<FirmwareDownloadState> {
                // Queued is reported as Downloading with progress 0. DoesNotExist means no request
                // is queued, so whether the firmware is downloaded is decided by the file on disk.
                when (it) {
                    is DownloadRequestState.Completed -> FirmwareDownloadState.Downloaded(it.fileUri)
                    is DownloadRequestState.Running -> FirmwareDownloadState.Downloading(it.progress)
                    is DownloadRequestState.Queued -> FirmwareDownloadState.Downloading(0f)
                    is DownloadRequestState.Failed -> FirmwareDownloadState.Failed(it.error)
                    is DownloadRequestState.DoesNotExist -> {
                        val fileName = fileUtils.makeFirmwareFileName(firmware.firmware)
                        if (fileUtils.isFirmwareDownloaded(fileName)) {
                            FirmwareDownloadState.Downloaded(
                                fileUtils
                                    .getFirmwareUri(fileName)!!
                            )
                        } else FirmwareDownloadState.NotDownloaded
                    }
                }
            }

    /**
     * enqueue emits one Queued, which flatMap replaces with observeDownloadState. While the
     * request is still queued this is the live subject; if it has already finished, the
     * DoesNotExist path reads the state from disk.
     */
    override fun download(firmware: UpdatableFirmware, priority: Int): Observable<FirmwareDownloadState> =
        downloadRequestManager
            .enqueue(FirmwareDownloadRequest(priority, firmware.deviceId, firmware.firmware))
            .flatMap({ observeDownloadState(firmware) }, Int.MAX_VALUE)

    /**
     * The delete runs on each subscription, not when this method is called.
     */
    override fun deleteFirmware(firmware: UpdatableFirmware): Completable =
        Completable.create { emitter ->
            subscribeDeleteFirmware(
                this,
                firmware,
                emitter
            )
        }

    companion object {
        private fun subscribeDeleteFirmware(
            impl: FirmwareDownloadServiceImpl,
            firmware: UpdatableFirmware,
            emitter: CompletableEmitter
        ) {
            val fileName = impl.fileUtils.makeFirmwareFileName(firmware.firmware)
            // A failed delete is reported, then also treated as a missing file
            val didDelete: Boolean? = try {
                try {
                    impl.fileUtils.deleteFirmware(fileName)
                } catch (ex: Exception) {
                    emitter.onError(ex)
                    null
                }
            } catch (ex: Throwable) {
                emitter.onError(Throwable("File ($fileName) does not exist!"))
                throw ex
            }

            // When the delete threw, the emitter has already received that exception, so
            // tryOnError drops the "does not exist" error and subscribers see the original
            // exception.
            return when (didDelete) {
                true -> emitter.onComplete()
                false -> emitter.onError(Throwable("File ($fileName) could not be deleted."))
                null -> {
                    emitter.tryOnError(Throwable("File ($fileName) does not exist!"))
                    Unit
                }
            }
        }
    }
}
