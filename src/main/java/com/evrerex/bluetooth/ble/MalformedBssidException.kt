/*
 * Exception carrying the raw received BSSID that does not match the MAC-48 format.
 */
package com.evrerex.bluetooth.ble

data class MalformedBssidException(val receivedBssid: String): IllegalArgumentException("Received a BSSID that does not conform with MAC-48 specification: $receivedBssid")
