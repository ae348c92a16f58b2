package app.prileza

import Md.e_2
import app.scan.ScanManager
import app.callbacks.ObservationCallback
import com.evrerex.bluetooth.ble.domain.AdvertisementData

class AdvertisementObserver(private val scanManager: ScanManager) {
    fun observe(cameraUUID: String, searchOnlyConnectable: Boolean): e_2<AdvertisementData> {
        val matchingDeviceInfoStream =
            scanManager.createScanObservable(searchOnlyConnectable)
                .s { advertisements: List<AdvertisementData> -> advertisements.filter { it.uuid == cameraUUID } }
                .m(AdvertisementFilter.nonEmptyList)
        return e_2(matchingDeviceInfoStream.s(LatestAdvertisementSelector), ObservationCallback(12, this), 2)
    }
}
