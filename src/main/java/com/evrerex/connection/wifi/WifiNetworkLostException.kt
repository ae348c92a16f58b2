/*
 * Exception raised when an established wifi network is lost.
 */
package com.evrerex.connection.wifi

internal data object WifiNetworkLostException : IllegalStateException("WiFi network connection lost")
