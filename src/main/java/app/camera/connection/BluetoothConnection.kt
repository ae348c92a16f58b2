/*
 * Saved Bluetooth connection: MAC address, UUID and pairing UUID with camera meta. withMeta
 * replaces only the meta, and hashCode mixes all four properties, matching the data class's
 * equals.
 */
package app.camera.connection

data class BluetoothConnection(
    override val meta: CameraMetaInfo,
    val macAddress: String,
    val uuid: String,
    val pairingUuid: String,
) : SavedCameraConnection() {
    fun withMeta(meta: CameraMetaInfo) = copy(meta = meta)

    override fun hashCode(): Int {
        var result = macAddress.hashCode()
        result = 31 * result + uuid.hashCode()
        result = 31 * result + pairingUuid.hashCode()
        return 31 * result + meta.hashCode()
    }

    override fun toString(): String =
        "BluetoothCameraConnection(macAddress=$macAddress, uuid=$uuid, pairingUuid=$pairingUuid, meta=$meta)"
}
