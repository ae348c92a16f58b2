package app.connections

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

/**
 * Persisted information about a connected camera device, stored in the `connections` table.
 */
@Entity(tableName = "connections")
data class PersistentCameraConnectionInfo(
    @PrimaryKey @ColumnInfo(name = "id") val id: String,
    @ColumnInfo(name = "camera_name") val cameraName: String?,
    @ColumnInfo(name = "model_type") val cameraModel: String,
    @ColumnInfo(name = "last_connected") val lastConnection: Date?,
    @ColumnInfo(name = "last_interaction") val lastInteraction: Date,
    @ColumnInfo(name = "firmware_version") val firmwareVersion: String?,
    @ColumnInfo(name = "serial_number") val serialNumber: String?,
    @ColumnInfo(name = "sync_date_time") val syncDateTime: Boolean?,
    @ColumnInfo(name = "sync_location") val syncLocation: Boolean,
    @ColumnInfo(name = "sync_location_always") val syncLocationAlways: Boolean,
    @ColumnInfo(name = "supports_bluetooth") val pairedViaBluetooth: Boolean,
    @ColumnInfo(name = "bluetooth_uuid") val bluetoothUuid: String?,
    @ColumnInfo(name = "encrypted_wifi_pw") val encryptedWifiPw: String?,
    @ColumnInfo(name = "wifi_ssid") val wifiSsid: String?,
    @ColumnInfo(name = "bssid") val bssid: String? = null,
    @ColumnInfo(name = "pairing_uuid") val pairingUuid: String?,
    @ColumnInfo(name = "transferred_looks") val transferredLooks: String?,
    @ColumnInfo(name = "last_discovered_time") val lastDiscoveredTime: Long? = null,
    @ColumnInfo(name = "last_discovered_state") val lastDiscoveredState: Int? = null,
    @ColumnInfo(name = "last_advertised_mac") val lastAdvertisedMacAddress: String? = null
)
