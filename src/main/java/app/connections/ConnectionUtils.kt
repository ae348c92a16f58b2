/*
 * Holds shared MetadataRange constants and turns a stored connection row into a PairingKey built
 * from its Bluetooth and pairing UUIDs.
 */
package app.connections

import app.camera.metadata.MetadataRange
import pairing.PairingKey

object ConnectionUtils {
    @JvmField val range14To15 = MetadataRange(14, 15, 9)
    @JvmField val range13To14 = MetadataRange(13, 14, 8)
    @JvmField val range12To13 = MetadataRange(12, 13, 7)
    @JvmField val range11To12 = MetadataRange(11, 12, 6)
    @JvmField val range10To11 = MetadataRange(10, 11, 5)
    @JvmField val range9To10 = MetadataRange(9, 10, 16)
    @JvmField val range8To9 = MetadataRange(8, 9, 15)
    @JvmField val range7To8 = MetadataRange(7, 8, 14)
    @JvmField val range6To7 = MetadataRange(6, 7, 13)
    @JvmField val range5To6 = MetadataRange(5, 6, 12)
    @JvmField val range4To5 = MetadataRange(4, 5, 11)
    @JvmField val range3To4 = MetadataRange(3, 4, 10)



    @JvmStatic
    fun PersistentCameraConnectionInfo.toPairingKey(): PairingKey {
        // Both UUIDs must be present, because checkNotNull throws IllegalStateException with the
        // given message when either is null, so a row saved without them fails here instead of
        // yielding a partial key.
        val uuid = checkNotNull(bluetoothUuid) { "Connection entry is corrupt as 'bluetoothUuid' is null" }
        val pairingUuid = checkNotNull(pairingUuid) { "Connection entry is corrupt as 'pairingUuid' is null" }
        return PairingKey(uuid, pairingUuid)
    }
}
