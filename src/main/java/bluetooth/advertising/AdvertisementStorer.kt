package bluetooth.advertising

import app.camera.connection.ConnectionRepository
import app.camera.connection.findByUuid
import logging.AppLogger
import com.evrerex.bluetooth.ble.domain.AdvertisementData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx3.await
import kotlinx.coroutines.withContext

/**
 * Store advertisement to camera.
 *
 * @param repository Repository containing the cameras.
 */
class AdvertisementStorer(val repository: ConnectionRepository) {

    /**
     * Store an advertisement.
     *
     * @param advertisement Advertisement to be stored.
     * @return True if the advertisement has successfully been stored.
     */
    suspend fun storeAdvertisement(advertisement: AdvertisementData): Boolean {
        val uuid = advertisement.uuid
        // The repository lookup runs on the IO dispatcher, off the caller's thread.
        val knownCamera = withContext(Dispatchers.IO) {
            repository.findByUuid(uuid)
        }
        if (knownCamera == null) {
            // An advertisement for a camera without a matching UUID is not stored.
            return false
        } else {
            // Only timestamp, state and MAC address change; the other stored fields are kept.
            val updatedCameraInfo = knownCamera.copy(
                lastDiscoveredTime = advertisement.discoveryTimeMillis,
                lastDiscoveredState = advertisement.cameraState,
                lastDiscoveredMacAddress = advertisement.macAddress
            )

            try {
                // await() throws if the call fails, which is caught below and reported as false.
                repository.disconnect(updatedCameraInfo).await()
            } catch (e: Exception) {
                AppLogger.warn(e, "Storing advertisement failed")
                return false
            }
        }

        return true
    }

}
