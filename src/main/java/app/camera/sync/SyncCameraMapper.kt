/*
 * Kind 0 pairs a MediaInfo with the constructor flag. Other kinds turn connection infos into
 * SyncCamera entries, keeping only those paired over Bluetooth with location sync on.
 */
package app.camera.sync

import app.connections.PersistentCameraConnectionInfo
import app.media2.MediaInfo
import com.evrerex.feature.geotagging.SyncCamera
import io.reactivex.rxjava3.functions.Function

class SyncCameraMapper(
    private val isOpenGallery: Boolean,
    private val kind: Int,
) : Function<Any, Any> {
    override fun apply(value: Any): Any = when (kind) {
        0 -> Pair(value as MediaInfo, isOpenGallery)
        else -> {
            @Suppress("UNCHECKED_CAST")
            val connectionInfos = value as List<PersistentCameraConnectionInfo>
            // With the flag true an entry also needs syncLocationAlways, so a syncing camera
            // without it is dropped; a kept entry with a null UUID throws, and an empty list gives
            // an empty list.
            connectionInfos
                .filter { info ->
                    info.pairedViaBluetooth && info.syncLocation &&
                        (
                            !isOpenGallery || info.syncLocationAlways
                        )
                }
                .map { info ->
                    SyncCamera(
                        info.bluetoothUuid!!,
                        info.pairingUuid!!,
                        info.syncLocationAlways)
                }
        }
    }
}
