package app.camera.state

import app.wifi2.WifiScanTimeouts
import kotlin.time.Duration

/**
 * The camera models that advertise over Bluetooth LE, as CameraModelResolver resolves them from an
 * advertised name. DeviceModelSwitchMap reads them by ordinal, so the order stays.
 */
enum class DeviceModel {
    Unknown,
    LeicaSofort2,
    LeicaDLux8,
    LeicaSL2,
    LeicaSL2S,
    LeicaQ2,
    LeicaQ2Mono,
    LeicaCLux,
    LeicaDLux7,
    LeicaVLux5,
    LeicaM11,
    LeicaM11Mono,
    LeicaM11P,
    LeicaM11D,
    LeicaQ3,
    LeicaQ343,
    LeicaSL3,
    LeicaSL3S,
    LeicaPandia,
    LeicaLeda,
    LeicaElara,
    LeicaHelike,
    LeicaHimalia,
    LeicaPierre,
    LeicaCarpo,
    LeicaThyone,
    LeicaIocaste,
    LeicaAnanke,
    LeicaEirene;

    /** The older models announce their state in the legacy advertisement, the others in the current one. */
    fun advertisementFormat(): AdvertisementFormat = when (this) {
        LeicaSL2, LeicaSL2S, LeicaQ2, LeicaQ2Mono, LeicaCLux, LeicaDLux7, LeicaVLux5 -> AdvertisementFormat.Legacy
        else -> AdvertisementFormat.Current
    }

    /** How long a Wi-Fi connection to the camera's access point may take. */
    fun wifiConnectTimeout(): Duration = WifiScanTimeouts.DEFAULT
}

/** The Bluetooth LE advertisement layouts: ordinal 0 is the current one, 1 the legacy one. */
enum class AdvertisementFormat { Current, Legacy }
