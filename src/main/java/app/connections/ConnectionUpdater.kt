/*
 * Binds a PersistentCameraConnectionInfo to a Room update statement that rewrites every column of
 * its row in the connections table. createQuery supplies SQL with 21 placeholders, and bind fills
 * them in that order: 1 to 20 follow the SET list and 21 is the WHERE key.
 * EntityDeletionOrUpdateAdapter prepares the query and calls bind for each entity it updates, so
 * the column order in the string and the index order in bind must always change together.
 */
package app.connections

import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.sqlite.db.SupportSQLiteStatement
import net.grandcentrix.ola.room.connection.ConnectionsDatabase_Impl

class ConnectionUpdater(
    @JvmField val owner: ConnectionDao,
    __db: ConnectionsDatabase_Impl,
) : EntityDeletionOrUpdateAdapter<PersistentCameraConnectionInfo>(__db) {
  /**
   * Each nullable property gets bindNull when it is null and a typed bind otherwise, while id,
   * cameraModel and the three non-null Booleans are bound with no null check.
   */
  public override fun bind(statement: SupportSQLiteStatement, entity: PersistentCameraConnectionInfo) {
    statement.bindString(1, entity.id)
    val _tmpCameraName: String? = entity.cameraName
    if (_tmpCameraName == null) {
      statement.bindNull(2)
    } else {
      statement.bindString(2, _tmpCameraName)
    }
    statement.bindString(3, entity.cameraModel)
    // Dates are stored as epoch milliseconds from Date.time, so a lastConnection of Date(1000)
    // binds 1000 and a missing one binds NULL.
    val _tmp: Long? = entity.lastConnection?.time
    if (_tmp == null) {
      statement.bindNull(4)
    } else {
      statement.bindLong(4, _tmp)
    }
    val _tmp_1: Long? = entity.lastInteraction.time
    if (_tmp_1 == null) {
      statement.bindNull(5)
    } else {
      statement.bindLong(5, _tmp_1)
    }
    val _tmpFirmwareVersion: String? = entity.firmwareVersion
    if (_tmpFirmwareVersion == null) {
      statement.bindNull(6)
    } else {
      statement.bindString(6, _tmpFirmwareVersion)
    }
    val _tmpSerialNumber: String? = entity.serialNumber
    if (_tmpSerialNumber == null) {
      statement.bindNull(7)
    } else {
      statement.bindString(7, _tmpSerialNumber)
    }
    val _tmpSyncDateTime: Boolean? = entity.syncDateTime
    // Booleans become SQLite integers: true binds 1 and false binds 0, while a null syncDateTime
    // stays NULL rather than turning into 0.
    val _tmp_2: Int? = _tmpSyncDateTime?.let { if (it) 1 else 0 }
    if (_tmp_2 == null) {
      statement.bindNull(8)
    } else {
      statement.bindLong(8, _tmp_2.toLong())
    }
    val _tmp_3: Int = if (entity.syncLocation) 1 else 0
    statement.bindLong(9, _tmp_3.toLong())
    val _tmp_4: Int = if (entity.syncLocationAlways) 1 else 0
    statement.bindLong(10, _tmp_4.toLong())
    val _tmp_5: Int = if (entity.pairedViaBluetooth) 1 else 0
    statement.bindLong(11, _tmp_5.toLong())
    val _tmpBluetoothUuid: String? = entity.bluetoothUuid
    if (_tmpBluetoothUuid == null) {
      statement.bindNull(12)
    } else {
      statement.bindString(12, _tmpBluetoothUuid)
    }
    val _tmpEncryptedWifiPw: String? = entity.encryptedWifiPw
    if (_tmpEncryptedWifiPw == null) {
      statement.bindNull(13)
    } else {
      statement.bindString(13, _tmpEncryptedWifiPw)
    }
    val _tmpWifiSsid: String? = entity.wifiSsid
    if (_tmpWifiSsid == null) {
      statement.bindNull(14)
    } else {
      statement.bindString(14, _tmpWifiSsid)
    }
    val _tmpBssid: String? = entity.bssid
    if (_tmpBssid == null) {
      statement.bindNull(15)
    } else {
      statement.bindString(15, _tmpBssid)
    }
    val _tmpPairingUuid: String? = entity.pairingUuid
    if (_tmpPairingUuid == null) {
      statement.bindNull(16)
    } else {
      statement.bindString(16, _tmpPairingUuid)
    }
    val _tmpTransferredLooks: String? = entity.transferredLooks
    if (_tmpTransferredLooks == null) {
      statement.bindNull(17)
    } else {
      statement.bindString(17, _tmpTransferredLooks)
    }
    val _tmpLastDiscoveredTime: Long? = entity.lastDiscoveredTime
    if (_tmpLastDiscoveredTime == null) {
      statement.bindNull(18)
    } else {
      statement.bindLong(18, _tmpLastDiscoveredTime)
    }
    // The Int state is widened to Long because bindLong is the statement's only integer binder, so
    // a state of 3 binds as 3L.
    val _tmpLastDiscoveredState: Long? = entity.lastDiscoveredState?.toLong()
    if (_tmpLastDiscoveredState == null) {
      statement.bindNull(19)
    } else {
      statement.bindLong(19, _tmpLastDiscoveredState)
    }
    val _tmpLastAdvertisedMacAddress: String? = entity.lastAdvertisedMacAddress
    if (_tmpLastAdvertisedMacAddress == null) {
      statement.bindNull(20)
    } else {
      statement.bindString(20, _tmpLastAdvertisedMacAddress)
    }
    // The same id also fills the WHERE placeholder, so the row is found by its current primary key
    // and the id column is rewritten with that unchanged value.
    statement.bindString(21, entity.id)
  }

  /**
   * UPDATE OR ABORT makes SQLite stop this statement and undo its changes on a constraint conflict
   * instead of replacing or ignoring the row.
   */
  public override fun createQuery(): String =
      "UPDATE OR ABORT `connections` SET `id` = ?,`camera_name` = ?,`model_type` = ?,`last_connected` = ?,`last_interaction` = ?,`firmware_version` = ?,`serial_number` = ?,`sync_date_time` = ?,`sync_location` = ?,`sync_location_always` = ?,`supports_bluetooth` = ?,`bluetooth_uuid` = ?,`encrypted_wifi_pw` = ?,`wifi_ssid` = ?,`bssid` = ?,`pairing_uuid` = ?,`transferred_looks` = ?,`last_discovered_time` = ?,`last_discovered_state` = ?,`last_advertised_mac` = ? WHERE `id` = ?"
}
