/*
 * Turns the scan manager's batched advertisement stream into single advertisements for one camera
 * UUID: each batch is narrowed to that UUID, empty batches are dropped, and the last match in each
 * batch is emitted.
 */
package app.prileza

import app.scan.ScanManager
import com.evrerex.bluetooth.ble.domain.AdvertisementData
import io.reactivex.rxjava3.core.Observable

class AdvertisementObserver(private val scanManager: ScanManager) {
    /**
     * searchOnlyConnectable goes straight to the scan; no state filtering happens here.
     */
    fun observe(cameraUUID: String, searchOnlyConnectable: Boolean): Observable<AdvertisementData> {
        val matchingDeviceInfoStream =
            scanManager.createScanObservable(searchOnlyConnectable)
                .map { advertisements: List<AdvertisementData> -> advertisements.filter { it.uuid == cameraUUID } }
                .filter(AdvertisementFilter.nonEmptyList)
        // When the stream ends, the scan is asked to stop after its grace time.
        return matchingDeviceInfoStream.map(LatestAdvertisementSelector).doFinally { scanManager.stopScan(false) }
    }
}
