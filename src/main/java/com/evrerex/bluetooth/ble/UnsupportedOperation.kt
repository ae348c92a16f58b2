/*
 * Exception whose message names an operation and the camera model that does not support it.
 */
package com.evrerex.bluetooth.ble

import app.camera.state.CameraModel2

class UnsupportedOperation(model: CameraModel2, operation: String): UnsupportedOperationException("The operation $operation is not supported by $model")
