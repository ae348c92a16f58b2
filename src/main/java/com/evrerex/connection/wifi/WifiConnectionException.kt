/*
 * Exception raised when a wifi connection attempt fails.
 */
package com.evrerex.connection.wifi

internal data object WifiConnectionException :
    IllegalStateException("Could not connect to wifi")
