package com.evrerex.firmwaredownload.network

import Ad.Single
import com.evrerex.firmwaredownload.model.Firmware
import uh.GET
import uh.Url

interface AvailableFirmwareUpdatesApi {

    /**
     * Each call sends one request to the given url and emits the whole firmware list at once.
     */
    @GET
    fun getAvailableFirmwareUpdates(@Url url: String): Single<List<Firmware>>
}
