package app.camera.state

import app.wifi2.WifiScanTimeouts
import kotlin.time.Duration

/** The advertised camera model, one of the app's camera models. */
typealias DeviceModel = camera.CameraModel

/** The Bluetooth LE advertisement layouts: ordinal 0 is the current one, 1 the legacy one. */
enum class AdvertisementFormat { Current, Legacy }

/** The older models announce their state in the legacy advertisement, the others in the current one. */
fun DeviceModel.advertisementFormat(): AdvertisementFormat = when (this) {
    DeviceModel.LEICA_SL2, DeviceModel.LEICA_SL2_S, DeviceModel.LEICA_Q2, DeviceModel.LEICA_Q2_M,
    DeviceModel.LEICA_CLUX, DeviceModel.LEICA_DLUX_7, DeviceModel.LEICA_VLUX5 -> AdvertisementFormat.Legacy
    else -> AdvertisementFormat.Current
}

/** How long a Wi-Fi connection to the camera's access point may take. */
fun DeviceModel.wifiConnectTimeout(): Duration = WifiScanTimeouts.DEFAULT
