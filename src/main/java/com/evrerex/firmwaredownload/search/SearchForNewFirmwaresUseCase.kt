/*
 * Contract for finding updatable firmware for the given devices, with an optional download flag
 * that defaults to false.
 */
package com.evrerex.firmwaredownload.search

import io.reactivex.rxjava3.core.Single
import com.evrerex.firmwaredownload.model.LeicaDevice
import com.evrerex.firmwaredownload.model.UpdatableFirmware

interface SearchForNewFirmwaresUseCase {
    fun execute(devices: List<LeicaDevice>, shouldDownload: Boolean = false): Single<List<UpdatableFirmware>>
}
