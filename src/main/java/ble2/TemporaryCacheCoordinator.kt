/*
 * Mirrors an LRU cache of advertisements, keyed by uuid, into a state flow. Each change puts
 * entries into or removes them from cache.cache and then emits a snapshot of its values. store
 * adds entries, while scanDevices and removeItem remove and log them.
 */
package ble2

import app.log.Logger
import com.evrerex.bluetooth.ble.domain.AdvertisementData
import app.util2.LogHelper
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Handles data held in an in-memory cache.
 */
class TemporaryCacheCoordinator(
    val cache: LruCacheHolder,
    val logger: Logger,
) : ScanSource {
    val items = MutableStateFlow(emptyList<AdvertisementData>())

    override val devices: List<AdvertisementData>
        get() = items.value

    override suspend fun scanDevices(devices: ArrayList<AdvertisementData>) {
        val actualCache = cache.cache
        for (device in devices) {
            actualCache.remove(device.uuid)
        }
        // Only AdvertisementData values from the snapshot are kept, so items shows what the cache
        // holds after the removals.
        items.emit(actualCache.snapshot().values.filterIsInstance<AdvertisementData>())
        // The count is the input size, including uuids that were not in the cache.
        LogHelper.log(
            logger,
            "TemporaryCacheCoordinator",
            "Removed: ${devices.size}",
        )
    }

    suspend fun removeItem(device: AdvertisementData) {
        cache.cache.remove(device.uuid)
        items.emit(cache.cache.snapshot().values.filterIsInstance<AdvertisementData>())
        LogHelper.log(
            logger,
            "TemporaryCacheCoordinator",
            "Removed: ${device.toShortString()}",
        )
    }

    /** Keeps the advertisement under its uuid and emits the new snapshot. */
    suspend fun store(device: AdvertisementData) {
        cache.cache.put(device.uuid, device)
        items.emit(cache.cache.snapshot().values.filterIsInstance<AdvertisementData>())
    }
}
