/*
 * Keeps the advertisements of saved Bluetooth camera connections in a state flow and passes
 * advertisements to AdvertisementStorer. refresh first runs removeStale, which reads the saved
 * connections once, picks the expired ones and hands them to scanDevices. It then collects the
 * repository's connection stream into advertisements. insert stores one advertisement and calls
 * refresh only when the storer returns true, and devices reads the latest value of advertisements.
 */
package ble2

import app.camera.connection.BluetoothConnection
import app.camera.connection.SavedCameraConnection
import app.camera.state.CameraStatus
import camera.CameraModel
import app.log.Logger
import com.evrerex.bluetooth.ble.domain.AdvertisementData
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import bluetooth.advertising.AdvertisementStorer
import app.util2.LogHelper
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.reactive.asFlow

/**
 * Handles persisted advertisement data.
 */
class PersistedCacheCoordinator(
    val source: AdvertisementStorer,
    val logger: Logger,
) : ScanSource {
    /**
     * Starts empty; within this class only refresh fills it.
     */
    val advertisements = MutableStateFlow(emptyList<AdvertisementData>())

    override val devices: List<AdvertisementData>
        get() = advertisements.value

    /**
     * Each advertisement is stored with its discovery time stripped. A true result is counted as
     * removed and false as not removed, and one log line gives both counts, so two true results
     * and one false read Removed: 2 | Not removed: 1. An empty input logs nothing.
     */
    override suspend fun scanDevices(devices: ArrayList<AdvertisementData>) {
        val removed = ArrayList<AdvertisementData>()
        val notRemoved = mutableListOf<AdvertisementData>()
        for (device in devices) {
            if (source.storeAdvertisement(
                    device.withoutDiscoveryTime(),
                )
            ) {
                removed.add(device)
            } else {
                notRemoved.add(device)
            }
        }
        if (removed.isNotEmpty() || notRemoved.isNotEmpty()) {
            LogHelper.log(
                logger,
                "PersistedCacheCoordinator",
                "Removed: " + removed.size + " | Not removed: " + notRemoved.size,
            )
        }
    }

    /**
     * Same store call as scanDevices but for a single advertisement, and only a true result is
     * logged, using the short form of the advertisement.
     */
    suspend fun removeExpired(device: AdvertisementData) {
        val wasRemoved =
            source.storeAdvertisement(device.withoutDiscoveryTime())
        if (wasRemoved) {
            LogHelper.log(
                logger,
                "PersistedCacheCoordinator",
                "Removed: ${device.toShortString()}",
            )
        }
    }

    /** Stores the advertisement on its saved camera; a stored one refreshes the list. */
    suspend fun insert(device: AdvertisementData) {
        if (source.storeAdvertisement(device)) refresh()
    }

    suspend fun removeStale() {
        // Only the first list the stream yields is used, so removeStale does not wait for later
        // updates.
        val devices = source.repository.observeConnections().map { savedAdvertisements(it) }.asFlow()
        @Suppress("UNCHECKED_CAST")
        val now = devices.first() as List<AdvertisementData>
        // The expiry span depends on the model: 30 seconds for EXTENDED_TIMEOUT and 10 seconds for
        // every other model, and isExpired decides with that span.
        val expired = now
            .filter { device ->
                val timeout =
                    when (device.cameraModel) {
                        CameraModel.EXTENDED_TIMEOUT -> {
                            val timeout =
                                30.toDuration(DurationUnit.SECONDS)
                            timeout
                        }

                        else -> {
                            val timeout = 10.toDuration(DurationUnit.SECONDS)
                            timeout
                        }
                    }
                device.isExpired(timeout)
            }
        // With nothing expired there are no store calls and no log line.
        if (expired.isEmpty()) {
            return
        }
        scanDevices(
            ArrayList<AdvertisementData>(expired),
        )
    }

    /**
     * The saved Bluetooth connections as the advertisements they were last seen with. Connections
     * never seen advertising (no time or MAC address) are left out; a missing state is Unknown.
     */
    private fun savedAdvertisements(connections: List<SavedCameraConnection>): List<AdvertisementData> =
        connections.filterIsInstance<BluetoothConnection>().mapNotNull { connection ->
            val meta = connection.meta
            val macAddress = meta.lastDiscoveredMacAddress
            val lastSeen = meta.lastDiscoveredTime
            if (lastSeen != null && macAddress != null) {
                // A null camera name becomes an empty string.
                AdvertisementData(connection.uuid, macAddress, meta.cameraName.orEmpty(), meta.cameraModel,
                    meta.lastDiscoveredState ?: CameraStatus.Unknown, lastSeen)
            } else null
        }

    suspend fun refresh() {
        // Expired entries go to the storer before the list is published.
        removeStale()
        // emitAll collects this flow to its end, so each new list of saved connections replaces
        // advertisements, and refresh, and insert with it, returns only when the stream completes.
        val devices = source.repository.observeConnections().map { savedAdvertisements(it) }.asFlow()
        @Suppress("UNCHECKED_CAST")
        advertisements.emitAll(devices as Flow<List<AdvertisementData>>)
    }
}
