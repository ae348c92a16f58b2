package app.bluetooth

import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import org.robolectric.Shadows.shadowOf

/**
 * Hands the app's running Bluetooth scans (waited for, at most 10 s) an advertisement of the camera [name]
 * at [mac]: its flags, its name and, under the type 0xFF, the maker's data [makerData].
 */
internal fun advertiseCamera(name: String, mac: String, makerData: ByteArray) {
    val adapter = BluetoothAdapter.getDefaultAdapter()
    val scanner = shadowOf(adapter.bluetoothLeScanner)
    val end = System.currentTimeMillis() + 10_000
    while (scanner.scanCallbacks.isEmpty() && System.currentTimeMillis() < end) Thread.sleep(20)
    val nameBytes = name.toByteArray()
    val bytes = byteArrayOf(2, 1, 6, (nameBytes.size + 1).toByte(), 9) + nameBytes +
        byteArrayOf((makerData.size + 1).toByte(), 0xFF.toByte()) + makerData
    val record = ScanRecord::class.java.getMethod("parseFromBytes", ByteArray::class.java).invoke(null, bytes) as ScanRecord
    val device = adapter.getRemoteDevice(mac)
    shadowOf(device).setName(name)
    scanner.scanCallbacks.toList().forEach { (it as ScanCallback).onScanResult(1, ScanResult(device, record, -50, 0)) }
}

/** The maker's data of a camera of the current format: the maker's id, its pairing [state] and serial (ending in [serialEnd]). */
internal fun currentFormat(state: Int, serialEnd: Byte = 5) = byteArrayOf(0x05, 0x1A, state.toByte(), 1, 2, 3, 4, serialEnd)
