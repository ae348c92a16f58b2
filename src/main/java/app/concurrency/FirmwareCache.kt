package app.concurrency

import android.util.LruCache
import com.evrerex.firmwaredownload.model.UpdatableFirmware

/**
 * Keeps up to 20 firmware entries in memory, looked up by their id.
 */
class FirmwareCache {
    val cache: LruCache<String, UpdatableFirmware> = LruCache(20);

    /**
     * Returns null when the id is absent or has already been evicted.
     */
    fun getFirmware(id: String): UpdatableFirmware?{
        return cache[id];
    }
}
