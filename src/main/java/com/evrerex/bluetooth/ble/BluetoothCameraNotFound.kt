/*
 * Exception for failing to discover a BLE camera in time; its message states the timeout in whole
 * seconds.
 */
package com.evrerex.bluetooth.ble

import kotlin.time.Duration
import kotlin.time.DurationUnit

data class BluetoothCameraNotFound(val discoveryTimeout: Duration): IllegalStateException("Could not discover BLE camera within ${discoveryTimeout.toLong(DurationUnit.SECONDS)} seconds")
