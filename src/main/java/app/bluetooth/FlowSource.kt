package app.bluetooth

import com.evrerex.bluetooth.ble.domain.AdvertisementData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.rx3.asFlow

/** Advertisements reported by the BLE scanner. */
internal val BluetoothStateManager.scannedAdvertisements: Flow<List<AdvertisementData>>
    get() = bleScanner.scan(true).asFlow()
        .map(scanResultTransform())
        .map(advertisementListTransform())
