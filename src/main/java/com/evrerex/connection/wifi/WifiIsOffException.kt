/*
 * Exception raised when wifi is switched off during connection.
 */
package com.evrerex.connection.wifi

internal data object WifiIsOffException : IllegalStateException("WiFi is off")
