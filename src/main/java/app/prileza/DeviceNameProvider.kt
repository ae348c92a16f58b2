/*
 * Picks a printable device name of bounded length: the phone's Bluetooth adapter name is tried
 * first, then the configured default, then a fixed literal. Each of the first two goes through the
 * same sanitizer, which may reject it.
 */
package app.prileza

import android.bluetooth.BluetoothManager
import android.content.Context
import app.text.isWellKnownAscii
import timber.log.Timber

class DeviceNameProvider(
    private val contextHolder: ContextHolder, private val defaultDeviceName: String
)  {

    fun resolveName(nameLengthLimit: Int): String {

        var deviceName: String? = null
        try {
            val bluetoothManager =
                contextHolder.context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager
            deviceName = bluetoothManager?.adapter?.name
        } catch (securityException: SecurityException) {
            Timber.e(securityException, "Could not get device's bluetooth name")
        }
        val fallbackDeviceName = "AndroidDevice"
        val validDeviceName =
            if (deviceName == null || deviceName.isBlank()) {
                // A blank adapter name skips straight to the default, with the literal as the last
                // resort.
                sanitizeName(defaultDeviceName, nameLengthLimit) ?: fallbackDeviceName
            } else {
                sanitizeName(deviceName, nameLengthLimit)
                    ?: sanitizeName(defaultDeviceName, nameLengthLimit)
                    ?: fallbackDeviceName
            }
        return validDeviceName
    }

    companion object {
        /**
         * Returns null when filtering and trimming leave nothing, which lets the caller fall
         * through to the next candidate.
         */
        private fun sanitizeName(deviceName: String, deviceNameLengthLimit: Int): String? {
            var filteredDeviceName = ""
            for (character in deviceName) {
                if (character.isWellKnownAscii()) {
                    filteredDeviceName += character
                }
            }

            filteredDeviceName = filteredDeviceName.trim()
            // take returns the whole string when it is shorter than the limit.
            filteredDeviceName = filteredDeviceName.take(deviceNameLengthLimit)
            // The cut can end on whitespace, which this second trim drops.
            filteredDeviceName = filteredDeviceName.trim()
            return if (filteredDeviceName.isBlank()) {
                null
            } else filteredDeviceName
        }
    }
}
