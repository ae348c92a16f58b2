/*
 * Exception reporting a camera status outside the expected set; the message lists the expected
 * statuses joined with commas.
 */
package com.evrerex.bluetooth.ble

import app.camera.state.CameraStatus

class DeviceInWrongModeException(expectedStates: Set<CameraStatus>, actualCameraState: CameraStatus) :
    IllegalStateException("Camera should have been in ${expectedStates.joinToString()} but was in $actualCameraState")
