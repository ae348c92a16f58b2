package ble2

import com.evrerex.bluetooth.ble.domain.AdvertisementData

/**
 * devices returns directly; scanDevices suspends and may complete later.
 */
interface ScanSource {
    val devices: List<AdvertisementData>

    suspend fun scanDevices(devices: ArrayList<AdvertisementData>)
}
