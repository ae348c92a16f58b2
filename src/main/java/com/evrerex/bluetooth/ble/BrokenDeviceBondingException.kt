/*
 * Exception for broken device bonding, built with a message and optionally an underlying cause.
 */
package com.evrerex.bluetooth.ble

class BrokenDeviceBondingException : IllegalStateException {
    constructor(message: String) : super(message)
    constructor(message: String, cause: Throwable) : super(message, cause)
}
