/*
 * Builds and binds INSERT OR REPLACE statements for one of three Room tables, with the table
 * chosen once by kind when the adapter is built. Room's EntityInsertionAdapter asks createQuery
 * for the SQL, then calls bind for each entity on the compiled statement. Both methods switch on
 * the same kind, so the placeholders in the SQL and the bind indices must stay in step. The entity
 * is cast to the class for that kind, so passing another type throws ClassCastException. Nullable
 * fields become SQL NULL, booleans become 0 or 1, and timestamps become longs.
 */
package app.camera.metadata

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import app.connections.LastConnectingCamera
import app.connections.PersistentCameraConnectionInfo

// kind selects the table: 0 local metadata, 1 connections, otherwise last connecting cameras.
class LocalMetaDataInsertAdapter(
    val owner: Any,
    database: RoomDatabase,
    val kind: Int
) : EntityInsertionAdapter<Any>(database) {

    /**
     * Returns the same string for a given kind, so the statement can be compiled once and reused
     * for each insert of that adapter.
     */
    override fun createQuery(): String {
        return when (kind) {
            // With OR REPLACE, a row whose object_id already exists is deleted and the new one
            // inserted, so saving metadata again overwrites it instead of failing.
            0 -> "INSERT OR REPLACE INTO `local_metadata` (`object_id`,`created_at`,`is_favorite`,`file_type`) VALUES (?,?,?,?)"
            // Twenty columns and twenty placeholders; the kind 1 branch of bind fills indices 1 to
            // 20 in exactly this column order, so adding a column means changing both places.
            1 -> "INSERT OR REPLACE INTO `connections` (`id`,`camera_name`,`model_type`,`last_connected`,`last_interaction`,`firmware_version`,`serial_number`,`sync_date_time`,`sync_location`,`sync_location_always`,`supports_bluetooth`,`bluetooth_uuid`,`encrypted_wifi_pw`,`wifi_ssid`,`bssid`,`pairing_uuid`,`transferred_looks`,`last_discovered_time`,`last_discovered_state`,`last_advertised_mac`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
            else -> "INSERT OR REPLACE INTO `last_connecting_cameras` (`camera_name`,`model_type`,`last_interaction`,`firmware_version`,`serial_number`) VALUES (?,?,?,?,?)"
        }
    }

    /**
     * Statement indices are 1-based and follow the column order of createQuery for the same kind.
     */
    override fun bind(statement: SupportSQLiteStatement, entity: Any) {
        when (kind) {
            0 -> {
                val metaData = entity as LocalMetaData
                statement.bindString(1, metaData.id)
                // Stored as milliseconds since the epoch, so sub-millisecond precision is lost:
                // 1.0000009 seconds is stored as 1000.
                statement.bindLong(2, metaData.createdAt.toEpochMilli())
                val bool = metaData.isFavorite
                // A missing favorite flag stays NULL instead of becoming false, so the loader can
                // read it back as null.
                if (bool == null) {
                    statement.bindNull(3)
                } else {
                    statement.bindLong(3, (if (bool) 1L else 0L))
                }
                // The byte is widened with its sign, so -1 is stored as -1, not 255.
                statement.bindLong(4, metaData.fileType.toLong())
            }
            1 -> {
                // Binding order below follows the connections column list, from id at 1 to
                // last_advertised_mac at 20.
                val connection = entity as PersistentCameraConnectionInfo
                statement.bindString(1, connection.id)
                val cameraName = connection.cameraName
                if (cameraName == null) {
                    statement.bindNull(2)
                } else {
                    statement.bindString(2, cameraName)
                }
                statement.bindString(3, connection.cameraModel)
                // A null lastConnection gives NULL; otherwise its time value is stored as a long.
                val lastConnected = connection.lastConnection?.time
                if (lastConnected == null) {
                    statement.bindNull(4)
                } else {
                    statement.bindLong(4, lastConnected)
                }
                val lastInteraction = connection.lastInteraction?.time
                if (lastInteraction == null) {
                    statement.bindNull(5)
                } else {
                    statement.bindLong(5, lastInteraction)
                }
                val firmwareVersion = connection.firmwareVersion
                if (firmwareVersion == null) {
                    statement.bindNull(6)
                } else {
                    statement.bindString(6, firmwareVersion)
                }
                val serialNumber = connection.serialNumber
                if (serialNumber == null) {
                    statement.bindNull(7)
                } else {
                    statement.bindString(7, serialNumber)
                }
                // The nullable Boolean maps to 0, 1 or NULL, so all three states are kept in the
                // row.
                val syncDateTime = when (connection.syncDateTime) {
                    false -> 0
                    true -> 1
                    null -> null
                }
                if (syncDateTime == null) {
                    statement.bindNull(8)
                } else {
                    statement.bindLong(8, syncDateTime.toLong())
                }
                // These three flags are non-null here and are always written as 1 or 0.
                statement.bindLong(9, if (connection.syncLocation) 1L else 0L)
                statement.bindLong(10, if (connection.syncLocationAlways) 1L else 0L)
                statement.bindLong(11, if (connection.pairedViaBluetooth) 1L else 0L)
                val bluetoothUuid = connection.bluetoothUuid
                if (bluetoothUuid == null) {
                    statement.bindNull(12)
                } else {
                    statement.bindString(12, bluetoothUuid)
                }
                val encryptedWifiPw = connection.encryptedWifiPw
                if (encryptedWifiPw == null) {
                    statement.bindNull(13)
                } else {
                    statement.bindString(13, encryptedWifiPw)
                }
                val wifiSsid = connection.wifiSsid
                if (wifiSsid == null) {
                    statement.bindNull(14)
                } else {
                    statement.bindString(14, wifiSsid)
                }
                val bssid = connection.bssid
                if (bssid == null) {
                    statement.bindNull(15)
                } else {
                    statement.bindString(15, bssid)
                }
                val pairingUuid = connection.pairingUuid
                if (pairingUuid == null) {
                    statement.bindNull(16)
                } else {
                    statement.bindString(16, pairingUuid)
                }
                val transferredLooks = connection.transferredLooks
                if (transferredLooks == null) {
                    statement.bindNull(17)
                } else {
                    statement.bindString(17, transferredLooks)
                }
                val lastDiscoveredTime = connection.lastDiscoveredTime
                if (lastDiscoveredTime == null) {
                    statement.bindNull(18)
                } else {
                    statement.bindLong(18, lastDiscoveredTime)
                }
                val lastDiscoveredState = connection.lastDiscoveredState
                if (lastDiscoveredState == null) {
                    statement.bindNull(19)
                } else {
                    // Widened to long before binding, because the statement binds integers only as
                    // long.
                    statement.bindLong(19, lastDiscoveredState.toLong())
                }
                val lastAdvertisedMac = connection.lastAdvertisedMacAddress
                if (lastAdvertisedMac == null) {
                    statement.bindNull(20)
                } else {
                    statement.bindString(20, lastAdvertisedMac)
                }
            }
            else -> {
                // Every kind other than 0 or 1, negative values included, ends up here.
                val camera = entity as LastConnectingCamera
                // This table has no id column, so camera_name takes the first placeholder.
                statement.bindString(1, camera.cameraName)
                statement.bindString(2, camera.cameraModel)
                val lastInteraction = camera.lastInteraction?.time
                if (lastInteraction == null) {
                    statement.bindNull(3)
                } else {
                    statement.bindLong(3, lastInteraction)
                }
                val firmwareVersion = camera.firmwareVersion
                if (firmwareVersion == null) {
                    statement.bindNull(4)
                } else {
                    statement.bindString(4, firmwareVersion)
                }
                val serialNumber = camera.serialNumber
                if (serialNumber == null) {
                    statement.bindNull(5)
                } else {
                    statement.bindString(5, serialNumber)
                }
            }
        }
    }
}
