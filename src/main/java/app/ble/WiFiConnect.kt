/*
 * Immutable screen state that carries only a camera model.
 */
package app.ble

import id.CameraModel2

data class WiFiConnect(
    val camera: CameraModel2
) : ScreenState()
