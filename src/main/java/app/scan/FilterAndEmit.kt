/*
 * Runs filterAdvertisements over the manager's TemporaryCacheCoordinator store, using a fixed
 * camera model and expiry in seconds.
 */
package app.scan

import app.camera.state.CameraModel2

class FilterAndEmit(
    private val manager: AdvertisementManager,
    private val model: CameraModel2,
    private val expirySeconds: Long
) {
    suspend operator fun invoke() {
        AdvertisementManager.filterAdvertisements(
            manager,
            manager.store,
            model,
            expirySeconds
        )
    }
}
