package com.evrerex.firmwaredownload.download

import Ad.a_2
import Ad.n_2
import com.evrerex.firmwaredownload.download.model.FirmwareDownloadState
import com.evrerex.firmwaredownload.model.UpdatableFirmware

interface FirmwareDownloadService {

    fun observeDownloadState(firmware: UpdatableFirmware): n_2<FirmwareDownloadState>

    /**
     * Priority 1 moves the request to the queue head and starts it at once.
     */
    fun download(firmware: UpdatableFirmware, priority: Int = 0): n_2<FirmwareDownloadState>

    fun deleteFirmware(firmware: UpdatableFirmware): a_2
}
