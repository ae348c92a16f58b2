/*
 * Exception raised when a wifi connection breaks for unexpected reasons.
 */
package com.evrerex.connection.wifi

internal data object WifiInterruptionException :
    IllegalStateException("WiFi connection interrupted by an unexpected cause")
