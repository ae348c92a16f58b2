/*
 * Thrown when camera discovery outlasts its limit; the message truncates that limit to whole
 * seconds.
 */
package com.evrerex.sdk.leica

import kotlin.time.Duration

internal data class SdkDiscoveryTimeout(
        private val timeout: Duration
) : IllegalStateException("LeicaSDK could not discover camera within ${timeout.inWholeSeconds} seconds.")
