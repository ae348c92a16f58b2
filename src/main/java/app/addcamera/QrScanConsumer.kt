/*
 * Reacts to a scanned WifiConfig in one of three ways chosen by kind, reading the presenter,
 * analytics tracker and selected camera from the QrScanScreen it was built with. Kind 0 maps
 * qualifying configs to a camera model by SSID prefix, passes it to the presenter and logs
 * analytics; kind 1 only logs whether the config was usable and carried a valid BSSID; any other
 * kind reacts only when the scanned model differs from the selected one.
 */
package app.addcamera

import io.reactivex.rxjava3.functions.Consumer
import analytics4.AnalyticsEvent
import app.ble.WifiConfig
import camera.CameraModel
import app.camera.util.toDisplayModelFromFamily
import logging.AppLogger
import app.util2.CameraInfoMapper
import app.util2.cameraName

class QrScanConsumer(private val screen: QrScanScreen, private val kind: Int) : Consumer<WifiConfig> {

    override fun accept(wifiConfig: WifiConfig) {
        when (kind) {
            0 -> {
                // Configs for which isLuxModel() is not true are ignored in this branch.
                if (wifiConfig.isLuxModel()) {
                    // The first matching SSID prefix picks the model; a null SSID or no match
                    // gives CameraModel.UNKNOWN, which is still passed to the presenter and
                    // logged.
                    val model = when {
                        wifiConfig.ssid?.startsWith("D-Lux7") == true -> CameraModel.LEICA_DLUX_7
                        wifiConfig.ssid?.startsWith("C-Lux") == true -> CameraModel.LEICA_CLUX
                        wifiConfig.ssid?.startsWith("V-Lux 5") == true -> CameraModel.LEICA_VLUX5
                        else -> CameraModel.UNKNOWN
                    }
                    screen.presenter.onModelScanned(model)
                    screen.analytics.logEvent(
                        AnalyticsEvent(
                            name = "Scanned BLE Lux QR Code",
                            mapOf(
                                "scannedModel" to model.cameraName(),
                                "selectedModel" to screen.selectedCamera.cameraName(),
                            ),
                        ),
                    )
                    // Also tracks a scan event through trackQrCodeScanned, which reports both
                    // valid and includedBSSID as false.
                    screen.trackQrCodeScanned()
                    AppLogger.logger.debug("BLE camera QR Code")
                }
            }

            1 -> {
                val valid = wifiConfig.isConfigUsable()
                val includedBssid = wifiConfig.hasValidBssid()
                // The selected camera's display model supplies extra properties, merged after the
                // valid and includedBSSID flags.
                val camera = screen.selectedCamera.toDisplayModelFromFamily()
                screen.analytics.logEvent(
                    AnalyticsEvent(
                        name = "QR Code scanned",
                        mapOf("valid" to valid, "includedBSSID" to includedBssid) +
                            CameraInfoMapper.modelProperties(camera),
                    ),
                )
            }

            else -> {
                val scannedModel = wifiConfig.getCameraModel()
                // A config with no recognized model, or one whose model equals the selection,
                // produces no call, event or log.
                scannedModel?.also {
                    if (screen.selectedCamera != scannedModel) {
                        screen.presenter.onModelScanned(scannedModel)
                        val selectedCamera = screen.selectedCamera
                        screen.analytics.logEvent(
                            AnalyticsEvent(
                                name = "Wrong Camera QR Code scanned",
                                mapOf(
                                    "scannedModel" to scannedModel.cameraName(),
                                    "selectedModel" to
                                        selectedCamera.cameraName(),
                                ),
                            ),
                        )
                        AppLogger.logger.debug(
                            "Scanned camera model [$scannedModel] does not match the " +
                                "selected model [$selectedCamera]",
                        )
                    }
                }
            }
        }
    }
}
