/*
 * Resolves which firmware backend base URL to use and emits it as a Single<String>. A backend
 * already stored in settings is returned at once. Otherwise, with a network present, it sends a
 * HEAD request to the global URL, falls back to chinaUrl on any error, and writes the URL of the
 * request that succeeded back to settings so later calls skip the probing. If both probes fail,
 * globalUrl is emitted but not stored; with no network, the Single fails with
 * UnknownHostException.
 */
package com.evrerex.firmwaredownload.search

import com.evrerex.firmwaredownload.log.Logger
import com.evrerex.firmwaredownload.model.ApiCredentials
import com.evrerex.firmwaredownload.network.AvailableFirmwareUpdatesApi
import com.evrerex.firmwaredownload.network.ConnectivityStatus
import com.evrerex.firmwaredownload.network.FirmwareUpdateSettings
import io.reactivex.Single
import okhttp3.HttpUrl
import retrofit2.HttpException
import retrofit2.Response
import java.net.UnknownHostException

class GetReachableBackendUseCaseImpl(
    private val settings: FirmwareUpdateSettings,
    private val credentials: ApiCredentials,
    private val api: AvailableFirmwareUpdatesApi,
    private val connectivity: ConnectivityStatus,
    private val logger: Logger
) : GetReachableBackendUseCase {

    override fun execute(): Single<String> {
        // A cached backend skips the connectivity check and both requests.
        settings.currentBackend?.let {
            return Single.just(it)
        }

        val globalUrl = credentials.getGlobalBackendUrl()
        val chinaUrl = credentials.getChinaBackendUrl()
        // Connectivity is read inside fromCallable, so it is checked when the Single is
        // subscribed, not when execute is called.
        return Single.fromCallable { connectivity.isNetworkAvailable }
            .flatMap { isConnected ->
                if (isConnected) {
                    return@flatMap successOrError(api.headAvailableFirmwareUpdates(globalUrl), globalUrl)
                        .onErrorResumeNext {
                            logger.log(LOG_TAG, "Switching to $chinaUrl")
                            return@onErrorResumeNext successOrError(api.headAvailableFirmwareUpdates(chinaUrl), chinaUrl)
                        }
                        .map { getRequestUrl(it).toString().also { curBackend ->
                            settings.currentBackend = curBackend
                            // The stored value comes from the raw OkHttp request behind the
                            // successful response, not from the globalUrl or chinaUrl string.
                            logger.log(LOG_TAG, "Backend reachable: $curBackend")
                        }}
                        .onErrorReturn { globalUrl.also {
                            // This default is not written to settings, so the next call probes
                            // both URLs again.
                            logger.log(LOG_TAG, "Backend reachable: None. Defaulting to $globalUrl")
                        }}
                } else {
                    logger.log(LOG_TAG, "Backend reachable: None. No Internet connection.")
                    // Unlike two failed probes, which emit globalUrl, no connection ends the
                    // Single with an error.
                    return@flatMap Single.error<String>(UnknownHostException("No Internet connection"))
                }
            }
    }

    /**
     * Turns a non-2xx response into an HttpException, so an error status triggers the fallback
     * just as a network failure does, and logs the error with its URL.
     */
    private fun successOrError(responseAsSingle: Single<Response<Void>>, url: String): Single<Response<Void>> =
        responseAsSingle
            .map { if (it.isSuccessful) it else throw HttpException(it) }
            .doOnError { logger.log(LOG_TAG, "Error on $url: $it") }

    private fun getRequestUrl(response: Response<Void>): HttpUrl =
        response.raw().request().url()

    companion object {
        private const val LOG_TAG = "GetReachableBackendUseCase"
    }

}
