package models

import app.camera.state.CameraBrand
import app.camera.util.DisplayModel
import id.CameraModel2

/** A camera model's type, as the add-camera flow reads it: the model's display model. */
typealias CameraType = DisplayModel

/** The camera SDK's models connect over the camera's Wi-Fi, which a VPN on the phone blocks. */
fun CameraModel2.requiresVpnCheck(): Boolean = this != CameraModel2.UNKNOWN && brand == CameraBrand.LEICA
