/*
 * Exception type for a failed Wi-Fi authentication, with no message and no cause.
 */
package com.evrerex.bluetooth.ble

class WifiAuthFailed : Exception()
