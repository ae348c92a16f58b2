/*
 * Declares the API key header name as a constant private to this file.
 */
@file:JvmName("ApiKeyAuthInterceptorKt")

package com.evrerex.firmwaredownload.network

private const val X_API_KEY_HEADER = "x-api-key"
