package com.evrerex.firmwaredownload.download

import Ad.a_2
import Ad.b_2
import Ad.n_2
import Dd.g_2
import Id.c_2
import com.evrerex.firmwaredownload.download.model.DownloadRequestState
import com.evrerex.firmwaredownload.download.model.FirmwareDownloadRequest
import com.evrerex.firmwaredownload.download.model.FirmwareDownloadState
import com.evrerex.firmwaredownload.model.UpdatableFirmware

class FirmwareDownloadServiceImpl(
    private val fileUtils: FileUtils,
    private val downloadRequestManager: FirmwareDownloadRequestManager
) : FirmwareDownloadService {

    override fun observeDownloadState(firmware: UpdatableFirmware): n_2<FirmwareDownloadState> =
        downloadRequestManager
            .observeDownload(firmware.deviceId)
            .s(g_2<
                DownloadRequestState,
                FirmwareDownloadState
            > {
                return@g_2 when (it) {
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
            })

    override fun download(firmware: UpdatableFirmware, priority: Int): n_2<FirmwareDownloadState> =
        downloadRequestManager
            .enqueue(FirmwareDownloadRequest(priority, firmware.deviceId, firmware.firmware))
            .n(g_2 { observeDownloadState(firmware) }, Int.MAX_VALUE)

    override fun deleteFirmware(firmware: UpdatableFirmware): a_2 =
        c_2(
            0
        ) { emitter ->
            subscribeDeleteFirmware(
                this,
                firmware,
                emitter
            )
        }

    companion object {
        /**
         * Completes only when deleteFirmware returns true; every other path ends in an error.
         */
        private fun subscribeDeleteFirmware(
            impl: FirmwareDownloadServiceImpl,
            firmware: UpdatableFirmware,
            emitter: b_2
        ) {
            val fileName = impl.fileUtils.makeFirmwareFileName(firmware.firmware)
            // A failed delete is reported, then also treated as a missing file
            val didDelete: Boolean? = try {
                try {
                    impl.fileUtils.deleteFirmware(fileName)
                } catch (ex: Exception) {
                    emitter.f(ex)
                    null
                }
            } catch (ex: Throwable) {
                emitter.f(Throwable("File ($fileName) does not exist!"))
                throw ex
            }

            return when (didDelete) {
                true -> emitter.b()
                false -> emitter.f(Throwable("File ($fileName) could not be deleted."))
                null -> emitter.f(Throwable("File ($fileName) does not exist!"))
            }
        }
    }
}
