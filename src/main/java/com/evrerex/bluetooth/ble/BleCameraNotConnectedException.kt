/*
 * Exception raised when a camera is expected over BLE but has no connection.
 */
package com.evrerex.bluetooth.ble

class BleCameraNotConnectedException :
    IllegalStateException("Camera expected to be connected via BLE but wasn't")
