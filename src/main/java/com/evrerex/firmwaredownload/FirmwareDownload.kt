/*
 * Entry point for the host app: it exposes the Koin module to load, and onCreate hands the Logger
 * and API credentials to LoggerProvider and CredentialsProvider through setInstance. The private
 * constructor leaves only the companion usable.
 */
package com.evrerex.firmwaredownload

import com.evrerex.firmwaredownload.di.firmwareDownloadKoinModule
import com.evrerex.firmwaredownload.log.Logger
import com.evrerex.firmwaredownload.log.LoggerProvider
import com.evrerex.firmwaredownload.model.ApiCredentials
import com.evrerex.firmwaredownload.network.CredentialsProvider

class FirmwareDownload private constructor() {
    companion object {
        /** The module's Koin definitions, for the host app to load. */
        val koinModule = firmwareDownloadKoinModule

        fun onCreate(logger: Logger, apiCredentials: ApiCredentials) {
            LoggerProvider.setInstance(logger)
            CredentialsProvider.setInstance(apiCredentials)
        }
    }
}
