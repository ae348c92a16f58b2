/*
 * Sends each advertisement to both the temporary store and the persisted scanner cache, and drops
 * pairing advertisements from both after their camera model's timeout. Observers get one of two
 * streams, and only the first subscriber of a stream starts forwarding the matching cache's items.
 * Subscriber counts rise on subscription and fall on completion, so this first-subscriber work
 * runs again whenever a count goes from zero back to one.
 */
package app.scan

import ble2.PersistedCacheCoordinator
import ble2.ScanSource
import ble2.TemporaryCacheCoordinator
import app.camera.state.CameraModel2
import app.lifecycle2.EventLog
import com.evrerex.bluetooth.ble.domain.AdvertisementData
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onSubscription
import logging.AppLogger
import java.util.concurrent.atomic.AtomicInteger

class AdvertisementManager(
    private val cache: AdvertisementExpiry,
    val scanner: PersistedCacheCoordinator,
    val store: TemporaryCacheCoordinator,
    eventLog: EventLog
) {
    private val scope = CoroutineScope(Dispatchers.IO)

    private val advertisements = MutableStateFlow<List<AdvertisementData>>(emptyList())
    private val pairedAdvertisements = MutableStateFlow<List<AdvertisementData>>(emptyList())

    /**
     * Both writes are launched separately on IO, so their order relative to each other and to the
     * expiry schedule is not fixed.
     */
    fun onAdvertisement(advertisement: AdvertisementData, pairing: Boolean) {
        scope.launch {
            store.store(advertisement)
        }

        scope.launch {
            //Inserting any advertisement here
           scanner.insert(advertisement)
        }

        if (pairing) {
            // A repeat advertisement with the same UUID restarts the timer; on expiry it is
            // removed from both caches.
            cache.schedule(
                advertisement.uuid,
                advertisement.cameraModel.timeoutSeconds().seconds
            ) {
                scope.launch { scanner.removeExpired(advertisement) }
                scope.launch { store.removeItem(advertisement) }
            }
        }
    }

    fun observe(pairing: Boolean): Flow<List<AdvertisementData>> {
        return if (pairing) {
            pairedAdvertisements
                .onSubscription {
                    val count = pairingCount.incrementAndGet()
                    // Only the first concurrent subscriber forwards store items: if A subscribes
                    // (count 1) and then B (count 2), only A's subscription forwards them.
                    if (count == 1) {
                        AppLogger.debug("onObserveForPairing#onFirstSubscription")
                        // Forwards the stored items to this subscriber
                        store.items.collect(this)
                    }
                }
                .onCompletion {
                    pairingCount.decrementAndGet()
                }
        } else {
            advertisements
                .onSubscription {
                    val count = connectingCount.incrementAndGet()

                    if (count == 1) {
                        AppLogger.debug("onObserveForConnecting#onFirstSubscription")

                        // A new first subscriber cancels a refresh still running from an earlier
                        // round before starting another.
                        expiryJob?.cancel()

                        expiryJob = scope.launch {
                            scanner.refresh()
                        }
                        // Forwards the scanner's items to this subscriber
                        scanner.advertisements.collect(this)
                    }
                }
                .onCompletion {
                    connectingCount.decrementAndGet()
                }
        }
    }

    companion object {
        suspend fun filterAdvertisements(
            manager: AdvertisementManager,
            source: ScanSource,
            model: CameraModel2,
            expirySeconds: Long
        ) {
            // Keeps devices of the given model that isExpired reports as past expirySeconds (30
            // becomes a 30-second Duration), then hands a copied ArrayList to scanDevices.
            val filtered = source.devices.filter {
                it.cameraModel == model && it.isExpired(expirySeconds.seconds)
            }
            source.scanDevices(ArrayList(filtered))
        }
    }


    private var expiryJob: Job? = null
    private val connectingCount = AtomicInteger(0)
    private val pairingCount = AtomicInteger(0)


}
