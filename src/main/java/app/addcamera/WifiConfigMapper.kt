/*
 * Turns scanned QR text into a WifiConfig: text containing "MDL" is parsed by WifiQrPayload, any
 * other by DelegatingHolder, and sensorName, timeOffset and primaryValue are copied across.
 */
package app.addcamera

import io.reactivex.rxjava3.functions.Function
import app.ble.WifiConfig
import app.ble.WifiQrPayload
import app.render.DelegatingHolder

object WifiConfigMapper : Function<ScannedQrCode, WifiConfig> {

    override fun apply(code: ScannedQrCode): WifiConfig {
        val parsed = if (code.scannedText.contains("MDL")) {
            WifiQrPayload(code.scannedText)
        } else {
            DelegatingHolder(code.scannedText)
        }

        return WifiConfig(parsed.sensorName, parsed.timeOffset, parsed.primaryValue)
    }
}
