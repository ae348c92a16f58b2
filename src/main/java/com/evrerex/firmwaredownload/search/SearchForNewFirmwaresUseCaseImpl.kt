/*
 * Checks network availability, then asks the updatable-firmwares use case for updates matching the
 * given devices, logs them and, when asked, passes each one to the download service before
 * emitting the list. Single.fromCallable defers the connectivity check to subscription time. The
 * retry policy wraps only the fetch chain, so connectivity is never re-read. When offline, the
 * Single fails at once with an UnknownHostException.
 */
package com.evrerex.firmwaredownload.search

import android.util.Log
import com.evrerex.firmwaredownload.download.FirmwareDownloadService
import com.evrerex.firmwaredownload.log.Logger
import com.evrerex.firmwaredownload.model.LeicaDevice
import com.evrerex.firmwaredownload.model.UpdatableFirmware
import com.evrerex.firmwaredownload.network.ConnectivityStatus
import com.github.davidmoten.rx3.RetryWhen
import io.reactivex.rxjava3.core.Single
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit

internal class SearchForNewFirmwaresUseCaseImpl(
    private val connectivity: ConnectivityStatus,
    private val getUpdatableFirmwaresUseCase: GetUpdatableFirmwaresUseCase,
    private val downloadService: FirmwareDownloadService,
    private val logger: Logger
) : SearchForNewFirmwaresUseCase {

    override fun execute(devices: List<LeicaDevice>, shouldDownload: Boolean): Single<List<UpdatableFirmware>> {
        return Single.fromCallable { connectivity.isNetworkAvailable }
            .flatMap {
                if (it) {
                    return@flatMap getUpdatableFirmwaresUseCase.execute(devices)
                        .doOnError {
                            logger.log(
                                LOG_TAG,
                                "Could not fetch updatable firmwares",
                                it,
                                Log.ERROR
                            )
                        }
                        .doOnSubscribe {
                            logger.log(
                                LOG_TAG,
                                "Fetching updatable firmwares"
                            )
                        }
                        .flatMap { firmwares ->
                            logger.log(
                                LOG_TAG,
                                getLogString(firmwares)
                            )
                            // Downloads start only after a successful fetch, and any value
                            // download returns is discarded.
                            if (shouldDownload) {
                                firmwares.forEach { downloadService.download(it) }
                            }
                            Single.just(firmwares)
                        }
                        // Retry up to 5 times with exponential backoff while the host cannot be resolved
                        .retryWhen(
                            RetryWhen.exponentialBackoff(1L, TimeUnit.SECONDS, 2.0)
                                .maxRetries(5)
                                .retryWhenInstanceOf(UnknownHostException::class.java)
                                .build()
                        )
                } else Single.error<List<UpdatableFirmware>>(UnknownHostException("No Internet connection"))
            }
    }

    /**
     * For example, two firmwares render as "[M1 (1.0), M2 (2.1)]", and an empty list renders as
     * "[]".
     */
    private fun getLogString(firmwares: List<UpdatableFirmware>): String {
        return "Available firmware updates filtered for paired devices: ${firmwares.joinToString(prefix = "[", postfix = "]") { "${it.deviceModel} (${it.firmware.version})" }}"
    }

    companion object {

        /**
         * Tag passed to every logger call in this class.
         */
        private const val LOG_TAG = "SearchForNewFirmwareUsecaseImpl"
    }
}
