/*
 * Answers the internet-access question from Android's ConnectivityManager, looking up the active
 * network afresh on each read.
 */
package com.evrerex.firmwaredownload.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

class ConnectivityStatusImpl(private val context: Context) : ConnectivityStatus {
    override val isNetworkAvailable: Boolean
        get() {
            val connectivityManager =
                context.getSystemService(ConnectivityManager::class.java) as ConnectivityManager
            val network = connectivityManager.activeNetwork
            val networkCapabilities = connectivityManager.getNetworkCapabilities(network)
            // False when there is no active network or its capabilities are unavailable;
            // otherwise, whether that network declares internet capability.
            return networkCapabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                ?: false
        }
}
