/*
 * Turns a Bluetooth scan result into AdvertisementData. The device's advertised name (or
 * "Unknown") picks a model through the components' resolver, and that model's advertisement format
 * picks the parsing branch. Each branch reads the manufacturer-specific data under its own id,
 * maps the low four bits of its first byte to an advertised state and then to a CameraStatus, and
 * stamps the result with the current wall-clock time in milliseconds. Only format 0 also reads a
 * serial from the advertisement bytes.
 */
package app.scan

import app.camera.state.AdvertisedConnectable
import app.camera.state.AdvertisedPairable
import app.camera.state.AdvertisedSleeping
import app.camera.state.AdvertisedSleepingPowerOff
import app.camera.state.AdvertisedSleepingPowerOffFast
import app.camera.state.AdvertisedSleepingPowerOn
import app.camera.state.AdvertisedSleepingPowerOnFast
import app.camera.state.AdvertisedStarting
import app.camera.state.AdvertisedUnknown
import app.camera.state.CameraStatus
import app.camera.state.LegacyAdvertisementConnectable
import app.camera.state.LegacyAdvertisementPairable
import app.camera.state.LegacyAdvertisementUnknown
import app.camera.state.advertisementFormat
import app.format.ByteFormat
import com.evrerex.bluetooth.ble.domain.AdvertisementData
import com.polidea.rxandroidble3.scan.ScanResult
import io.reactivex.rxjava3.functions.Function

/**
 * A scan result as the advertisement it carries: MultiStepFunction's kind 24, which runs here since
 * that merged class stays out of the build.
 */
class ScanResultMapper(private val components: ScanComponents) : Function<ScanResult, AdvertisementData> {
    override fun apply(scanResult: ScanResult): AdvertisementData {
        val bleDevice = scanResult.bleDevice
        val deviceName: String = bleDevice.name ?: "Unknown"
        val resolver = components.modelResolver
        // The branch is chosen by the ordinal of the resolved advertisement format.
        val format = resolver.resolveModel(deviceName).advertisementFormat().ordinal
        val scanRecord = scanResult.scanRecord
        val bluetoothDevice = bleDevice.bluetoothDevice
        // Each advertisement format carries its state in the low nibble of the first manufacturer byte.
        return when (format) {
            0 -> {
                val name = bleDevice.name ?: "Unknown"
                val deviceAddress = bluetoothDevice.address
                val index = scanRecord.getManufacturerSpecificData(6661) ?: ByteArray(0)
                // The serial needs bytes 1 through 5, so data of 6 or more bytes joins those five
                // with spaces, while shorter data, such as 4 bytes, gives an empty serial.
                val serial = if (index.size - 1 < 5) "" else ByteFormat.joinBytes(" ", index.sliceArray(1..5))
                // Missing or empty manufacturer data falls back to -1, whose low bits 15 map to
                // AdvertisedUnknown(15) and then CameraStatus.Unknown.
                val validationField: Byte = if (index.isNotEmpty()) index[0] else -1
                // Masking before toByte keeps the code in 0..15, so a first byte of 0x23 gives 3
                // (AdvertisedPairable), and 8 to 15 fall to AdvertisedUnknown.
                val bits = (validationField.toInt() and 0x0F).toByte()
                val state = when (bits.toInt()) {
                    0 -> AdvertisedConnectable
                    1 -> AdvertisedSleeping
                    2 -> AdvertisedStarting
                    3 -> AdvertisedPairable
                    4 -> AdvertisedSleepingPowerOff
                    5 -> AdvertisedSleepingPowerOn
                    6 -> AdvertisedSleepingPowerOffFast
                    7 -> AdvertisedSleepingPowerOnFast
                    else -> AdvertisedUnknown(bits)
                }
                val cameraStatus = when (state) {
                    AdvertisedStarting -> CameraStatus.Starting
                    AdvertisedConnectable -> CameraStatus.Connectable
                    AdvertisedPairable -> CameraStatus.Pairable
                    AdvertisedSleeping -> CameraStatus.Sleeping
                    AdvertisedSleepingPowerOff -> CameraStatus.SleepingPowerOff
                    AdvertisedSleepingPowerOffFast -> CameraStatus.SleepingPowerOffFast
                    AdvertisedSleepingPowerOn -> CameraStatus.SleepingPowerOn
                    AdvertisedSleepingPowerOnFast -> CameraStatus.SleepingPowerOnFast
                    is AdvertisedUnknown -> CameraStatus.Unknown
                }
                // In this format the serial fills the first field and the device's address the
                // second; the model is resolved again from the same name.
                AdvertisementData(serial, deviceAddress!!, name, resolver.resolveModel(name), cameraStatus, System.currentTimeMillis())
            }
            1 -> {
                val index = scanRecord.getManufacturerSpecificData(1306) ?: ByteArray(0)
                val validationField: Byte = if (index.isNotEmpty()) index[0] else -1
                val bits = (validationField.toInt() and 0x0F).toByte()
                // The legacy codes differ from format 0: here 2 is pairable and 3 is connectable.
                val state = when (bits.toInt()) {
                    // A first byte of 0x13, for example, masks to 3 and so reads as connectable,
                    // while 0 or 1 end up as CameraStatus.Unknown.
                    2 -> LegacyAdvertisementPairable
                    3 -> LegacyAdvertisementConnectable
                    else -> LegacyAdvertisementUnknown(bits)
                }
                val cameraStatus = when (state) {
                    LegacyAdvertisementConnectable -> CameraStatus.Connectable
                    LegacyAdvertisementPairable -> CameraStatus.Pairable
                    is LegacyAdvertisementUnknown -> CameraStatus.Unknown
                }
                val model = bleDevice.name ?: "Unknown"
                // Unlike format 0, the first field here holds the Bluetooth device's address where
                // format 0 puts the serial, and the second holds the scanned device's MAC address.
                AdvertisementData(bluetoothDevice.address, bleDevice.macAddress, model, resolver.resolveModel(model), cameraStatus, System.currentTimeMillis())
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }
}
