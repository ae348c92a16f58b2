package app.util2

import app.ble.camera.QualaraDeviceCommands
import io.reactivex.rxjava3.core.Observable

/** Connects to the camera at [macAddress] without auto-connect. */
@Suppress("UNCHECKED_CAST")
fun QualaraDeviceCommands.connect(macAddress: String, isFirstCameraConnect: Boolean) =
    createRequest(false, macAddress, isFirstCameraConnect) as Observable<Any>
