/*
 * Runs filterAdvertisements over the manager's PersistedCacheCoordinator scanner, using a fixed
 * camera model and expiry in seconds.
 */
package app.scan

import app.camera.state.CameraModel2

class FilterAndEmitScanner(
    private val manager: AdvertisementManager,
    private val model: CameraModel2,
    private val expirySeconds: Long
) {
    suspend operator fun invoke() {
        AdvertisementManager.filterAdvertisements(
            manager,
            manager.scanner,
            model,
            expirySeconds
        )
    }
}
