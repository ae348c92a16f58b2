package extensions

import app.camera.settings3.CameraModelInfo
import app.camera.state.CameraBrand
import app.camera.util.family
import app.camera.util.toDisplayModelFromFamily
import id.CameraModel2
import models.CameraType

fun CameraModel2.toCameraType(): CameraType = toDisplayModelFromFamily()

fun CameraModel2.cameraFamily(): CameraModelInfo = family

/** The camera SDK's Bluetooth cameras take the phone's date and time; the print camera doesn't. */
fun CameraType.supportsDateTimeSync(): Boolean = bluetoothSupport.isSupported && model.brand == CameraBrand.LEICA
