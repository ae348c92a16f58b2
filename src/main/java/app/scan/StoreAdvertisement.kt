/*
 * When invoked, removes its one advertisement from the manager's TemporaryCacheCoordinator store.
 */
package app.scan

import com.evrerex.bluetooth.ble.domain.AdvertisementData

class StoreAdvertisement(
    private val manager: AdvertisementManager,
    private val advertisement: AdvertisementData
) {
    suspend operator fun invoke() {
        manager.store.removeItem(advertisement)
    }
}
