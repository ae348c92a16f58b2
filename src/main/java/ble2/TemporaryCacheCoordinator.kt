package ble2

import Sf.n_2
import app.log.Logger2
import com.evrerex.bluetooth.ble.domain.AdvertisementData
import app.util2.LogHelper

/**
 * Handles data held in an in-memory cache.
 */
class TemporaryCacheCoordinator(
    val cache: LruCacheHolder,
    val logger: Logger2,
) : ScanSource {
    val items = n_2.c(emptyList<AdvertisementData>())

    override val devices: List<AdvertisementData>
        get() = items.value

    /**
     * The log always runs, even for an empty list, unlike the persisted coordinator.
     */
    override suspend fun scanDevices(devices: ArrayList<AdvertisementData>) {
        val actualCache = cache.cache
        for (device in devices) {
            actualCache.remove(device.uuid)
        }
        // A single emission, built from a snapshot taken after all removals, covers the whole
        // batch.
        items.emit(ee.n_2.q0(actualCache.snapshot().values))
        LogHelper.log(
            logger,
            "TemporaryCacheCoordinator",
            "Removed: ${devices.size}",
            0,
            null,
            12,
        )
    }

    /**
     * Removing one item always emits a new snapshot and logs, even if the uuid was not in the
     * cache.
     */
    suspend fun removeItem(device: AdvertisementData) {
        cache.cache.remove(device.uuid)
        items.emit(ee.n_2.q0(cache.cache.snapshot().values))
        LogHelper.log(
            logger,
            "TemporaryCacheCoordinator",
            "Removed: ${device.toShortString()}",
            0,
            null,
            12,
        )
    }
}
