/*
 * When invoked, removes its one advertisement from the manager's scanner through removeExpired.
 */
package app.scan

import com.evrerex.bluetooth.ble.domain.AdvertisementData

class ForwardAdvertisement(
    private val manager: AdvertisementManager,
    private val advertisement: AdvertisementData
) {
    suspend operator fun invoke() {
        manager.scanner.removeExpired(advertisement)
    }
}
