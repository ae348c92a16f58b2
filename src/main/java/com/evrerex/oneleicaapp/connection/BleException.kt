/*
 * Two singleton BLE link errors; being IllegalStateExceptions, they can be caught either by that
 * type or by matching the sealed cases.
 */
package com.evrerex.oneleicaapp.connection

sealed class BleException(message: String) : IllegalStateException(message) {

    data object BleNotConnected : BleException("No BLE camera connected")

    data object BleAlreadyConnected : BleException("BLE camera is already connected")
}
