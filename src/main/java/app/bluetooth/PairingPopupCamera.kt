/*
 * Pairs an Int image with the camera advertisement the pairing pop-up shows.
 */
package app.bluetooth

import com.evrerex.bluetooth.ble.domain.AdvertisementData

data class PairingPopupCamera(
    val image: Int,
    val advertisementData: AdvertisementData
)
