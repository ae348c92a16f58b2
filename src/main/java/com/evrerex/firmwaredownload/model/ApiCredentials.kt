/*
 * Pairs an endpoint URL with an API key that is evaluated lazily on first access.
 */
package com.evrerex.firmwaredownload.model

data class ApiCredentials(
    val endpointUrl: String,
    val apiKey: Lazy<String>,
)
