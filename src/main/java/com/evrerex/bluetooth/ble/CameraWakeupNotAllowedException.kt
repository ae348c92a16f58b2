/*
 * Exception carrying a caller-supplied message for when waking the camera is not allowed.
 */
package com.evrerex.bluetooth.ble

class CameraWakeupNotAllowedException(message: String) : IllegalStateException(message)
