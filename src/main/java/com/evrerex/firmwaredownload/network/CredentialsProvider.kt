/*
 * Process-wide holder for API credentials: setInstance stores them, and get returns them or throws
 * IllegalStateException if nothing has been set yet.
 */
package com.evrerex.firmwaredownload.network

import com.evrerex.firmwaredownload.model.ApiCredentials

class CredentialsProvider private constructor(
    val credentials: ApiCredentials
) {
    companion object {
        private var instance: CredentialsProvider? = null

        fun get(): ApiCredentials {
            return instance?.credentials ?: throw IllegalStateException(
                "Library not initialised. Use FirmwareUpdateCommons#onCreate and supply an ApiCredentials instance."
            )
        }

        fun setInstance(credentials: ApiCredentials) {
            // Only the first call takes effect; credentials passed in later calls are ignored.
            if (instance == null) {
                instance = CredentialsProvider(credentials)
            }
        }
    }
}
