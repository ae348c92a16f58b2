/*
 * Lets callers watch, start or delete a device's firmware download; download defaults to priority
 * 0, which FirmwareDownloadRequestManager appends to the end of its queue.
 */
package com.evrerex.firmwaredownload.download

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import com.evrerex.firmwaredownload.download.model.FirmwareDownloadState
import com.evrerex.firmwaredownload.model.UpdatableFirmware

interface FirmwareDownloadService {

    fun observeDownloadState(firmware: UpdatableFirmware): Observable<FirmwareDownloadState>

    fun download(firmware: UpdatableFirmware, priority: Int = 0): Observable<FirmwareDownloadState>

    fun deleteFirmware(firmware: UpdatableFirmware): Completable
}
