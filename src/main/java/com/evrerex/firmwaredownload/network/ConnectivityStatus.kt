/*
 * Abstraction that reports whether the device currently has internet access.
 */
package com.evrerex.firmwaredownload.network

interface ConnectivityStatus {
    val isNetworkAvailable: Boolean
}
