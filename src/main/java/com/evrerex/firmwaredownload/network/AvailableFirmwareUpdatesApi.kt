/*
 * Retrofit contract that fetches the available firmware list with a GET to a full URL supplied on
 * each call.
 */
package com.evrerex.firmwaredownload.network

import io.reactivex.rxjava3.core.Single
import com.evrerex.firmwaredownload.model.Firmware
import retrofit2.http.GET
import retrofit2.http.Url

interface AvailableFirmwareUpdatesApi {

    @GET
    fun getAvailableFirmwareUpdates(@Url url: String): Single<List<Firmware>>
}
