/*
 * Models a saved camera as either a Bluetooth or a Wi-Fi connection that share one CameraMetaInfo,
 * and turns it into a PersistentCameraConnectionInfo record. copy changes only the meta part,
 * going through the subclass's own copy, so transport fields such as MAC address or SSID are kept.
 * toCameraInfo maps each subclass to a record whose id, pairing flag and credential fields depend
 * on the transport. The set of transferred looks is flattened into a single joined string.
 */
package app.camera.connection

import id.CameraModel2
import app.camera.state.CameraStatus
import app.connections.PersistentCameraConnectionInfo
import java.util.Date
import net.grandcentrix.libleica.Protocol

sealed class SavedCameraConnection {
    /**
     * meta holds the fields both transports share; the subclasses add macAddress, pairingUuid and
     * uuid, or ssid, encryptedWifiPw and bssid.
     */
    abstract val meta: CameraMetaInfo

    /**
     * The result depends on the camera model, not on the subclass: only LEICA_SOFORT_2 reports
     * bluetooth classic, and a BluetoothConnection of any other model reports wifi.
     */
    val connectionType: String
        get() = when (meta.cameraModel) {
            CameraModel2.LEICA_SOFORT_2 -> "bluetooth classic"
            else -> "wifi"
        }

    /**
     * This is the same value that toCameraInfo stores as `id`: the MAC for Bluetooth, the
     * SSID for Wi-Fi.
     */
    val cameraIdentifier: String
        get() = when (this) {
            is BluetoothConnection -> macAddress
            is WifiConnection -> ssid
        }

    /**
     * Each parameter defaults to the current meta value, so a caller names only what changes. For
     * example, copy(lastInteraction = now) keeps every other field.
     */
    fun copy(
        lastConnection: Date? = meta.lastConnection,
        lastInteraction: Date = meta.lastInteraction,
        firmwareVersion: String? = meta.firmwareVersion,
        serialNumber: String? = meta.serialNumber,
        syncDateTime: Boolean? = meta.syncDateTime,
        transferredLooks: Set<String> = meta.transferredLooks,
        lastDiscoveredTime: Long? = meta.lastDiscoveredTime,
        lastDiscoveredState: CameraStatus? = meta.lastDiscoveredState,
        lastDiscoveredMacAddress: String? = meta.lastDiscoveredMacAddress,
        isLightweightConnection: Boolean = meta.isLightweightConnection,
        protocol: Protocol? = meta.protocol,
    ): SavedCameraConnection {
        // These five fields are read back from meta and passed through unchanged, so copy cannot
        // alter the name, model, location-sync flags or wifiSsid.
        val cameraName = meta.cameraName
        val cameraModel = meta.cameraModel
        val syncLocation = meta.syncLocation
        val syncLocationAlways = meta.syncLocationAlways
        val wifiSsid = meta.wifiSsid
        // The when on this is an expression over a sealed class and must be exhaustive, so a new
        // subclass will not compile until it is handled here, in cameraIdentifier and in
        // toCameraInfo. The Wi-Fi branch does not pass the three lastDiscovered arguments on to
        // meta.copy.
        return when (this) {
            is WifiConnection -> this.copy(
                meta = meta.copy(
                    cameraName = cameraName,
                    cameraModel = cameraModel,
                    lastConnection = lastConnection,
                    lastInteraction = lastInteraction,
                    firmwareVersion = firmwareVersion,
                    protocol = protocol,
                    serialNumber = serialNumber,
                    syncDateTime = syncDateTime,
                    syncLocation = syncLocation,
                    syncLocationAlways = syncLocationAlways,
                    isLightweightConnection = isLightweightConnection,
                    transferredLooks = transferredLooks,
                    wifiSsid = wifiSsid
                )
            )
            is BluetoothConnection -> this.copy(
                meta = meta.copy(
                    cameraName = cameraName,
                    cameraModel = cameraModel,
                    lastConnection = lastConnection,
                    lastInteraction = lastInteraction,
                    firmwareVersion = firmwareVersion,
                    protocol = protocol,
                    serialNumber = serialNumber,
                    syncDateTime = syncDateTime,
                    syncLocation = syncLocation,
                    syncLocationAlways = syncLocationAlways,
                    isLightweightConnection = isLightweightConnection,
                    transferredLooks = transferredLooks,
                    lastDiscoveredTime = lastDiscoveredTime,
                    lastDiscoveredState = lastDiscoveredState,
                    lastDiscoveredMacAddress = lastDiscoveredMacAddress,
                    wifiSsid = wifiSsid
                )
            )
        }
    }

    /**
     * transferredLooks is stored with joinToString's default separator; for example {"A", "B"}
     * becomes "A, B" and an empty set becomes an empty string. lastDiscoveredState is stored as an
     * enum ordinal, so reordering CameraStatus changes what stored numbers mean.
     */
    fun toCameraInfo(): PersistentCameraConnectionInfo {
        return when (this) {
            is BluetoothConnection -> this.let {
                // The Bluetooth record uses the MAC address as id, sets pairedViaBluetooth to
                // true, carries pairingUuid and uuid, writes encryptedWifiPw as null and passes no
                // bssid.
                with(it.meta) {
                    PersistentCameraConnectionInfo(
                        id = it.macAddress,
                        cameraName = cameraName,
                        cameraModel = cameraModel.name,
                        lastConnection = lastConnection,
                        lastInteraction = lastInteraction,
                        firmwareVersion = firmwareVersion,
                        serialNumber = serialNumber,
                        syncDateTime = syncDateTime,
                        syncLocation = syncLocation,
                        syncLocationAlways = syncLocationAlways,
                        pairedViaBluetooth = true,
                        pairingUuid = it.pairingUuid,
                        encryptedWifiPw = null,
                        wifiSsid = wifiSsid,
                        bluetoothUuid = it.uuid,
                        transferredLooks = transferredLooks.joinToString(),
                        lastDiscoveredTime = lastDiscoveredTime,
                        lastDiscoveredState = lastDiscoveredState?.ordinal,
                        lastAdvertisedMacAddress = lastDiscoveredMacAddress
                    )
                }
            }
            is WifiConnection -> this.let {
                // Inside with, this is the meta, so this.wifiSsid below reads meta.wifiSsid and
                // not a field of WifiConnection.
                with(it.meta) {
                    // A Wi-Fi record always stores false for both location-sync flags, whatever
                    // meta holds. It keeps the encrypted password and the BSSID. No
                    // lastDiscovered* values are written.
                    PersistentCameraConnectionInfo(
                        id = it.ssid,
                        cameraName = cameraName,
                        cameraModel = cameraModel.name,
                        lastConnection = lastConnection,
                        lastInteraction = lastInteraction,
                        firmwareVersion = firmwareVersion,
                        serialNumber = serialNumber,
                        syncDateTime = syncDateTime,
                        syncLocation = false,
                        syncLocationAlways = false,
                        pairedViaBluetooth = false,
                        pairingUuid = null,
                        encryptedWifiPw = it.encryptedWifiPw,
                        wifiSsid = this.wifiSsid,
                        bssid = it.bssid,
                        bluetoothUuid = null,
                        transferredLooks = transferredLooks.joinToString(),
                    )
                }
            }
        }
    }
}
