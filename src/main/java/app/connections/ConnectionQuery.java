/*
 * Runs the Room query in statement against dao.database and maps connections rows into
 * PersistentCameraConnectionInfo objects, with kind choosing the result shape. Kinds 0 and 1
 * return the first row and throw EmptyResultSetException when there is none. Kind 2 returns the
 * first row or null. Every other kind, including kind 3 from ConnectionDao.observeConnections,
 * returns an ArrayList of all rows. Each branch resolves all twenty column indices by name before
 * reading any row and closes the cursor in finally. When the statement is released depends on the
 * kind, as set out on the field and on finalize.
 */
package app.connections;

import androidx.room.RoomSQLiteQuery;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import android.database.Cursor;

import androidx.room.rxjava3.EmptyResultSetException;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Callable;

import net.grandcentrix.ola.room.connection.ConnectionsDatabase_Impl;

import net.grandcentrix.ola.room.connection.ConnectionsDatabase.Converters;

public final class ConnectionQuery
    implements Callable
{
    /**
     * Shared by call() and finalize(). For kinds 0, 1 and 3, statement.release() runs only in finalize.
     * For kind 2 it runs only at the end of call().
     */
    public final RoomSQLiteQuery statement;
    /**
     * Supplies database, the only part of the DAO that call() uses.
     */
    public final ConnectionDao dao;
    /**
     * Selects both the branch in call() and whether finalize releases the statement; set once in
     * the constructor.
     */
    public final int kind;

    @Override
    public final Object call()
    {
        // Cases 0, 1 and 2 read at most one row. The default case reads all rows.
        switch (kind) {
            case 0:
                {
                    // The query is kept in a local so the empty-result message below can include
                    // its SQL text.
                    ConnectionsDatabase_Impl database = dao.database;
                    RoomSQLiteQuery query = statement;
                    Cursor cursor = DBUtil.query(database, query, false, null);
                    Object result;
                    try {
                        // Every index is resolved before moveToFirst. A missing column makes
                        // getColumnIndexOrThrow throw inside the try, so the cursor is still
                        // closed.
                        int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                        int cameraNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "camera_name");
                        int modelTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "model_type");
                        int lastConnectedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "last_connected");
                        int lastInteractionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "last_interaction");
                        int firmwareVersionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "firmware_version");
                        int serialNumberIndex = CursorUtil.getColumnIndexOrThrow(cursor, "serial_number");
                        int syncDateTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sync_date_time");
                        int syncLocationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sync_location");
                        int syncLocationAlwaysIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sync_location_always");
                        int supportsBluetoothIndex = CursorUtil.getColumnIndexOrThrow(cursor, "supports_bluetooth");
                        int bluetoothUuidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bluetooth_uuid");
                        int encryptedWifiPwIndex = CursorUtil.getColumnIndexOrThrow(cursor, "encrypted_wifi_pw");
                        int wifiSsidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "wifi_ssid");
                        int bssidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bssid");
                        int pairingUuidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "pairing_uuid");
                        int transferredLooksIndex = CursorUtil.getColumnIndexOrThrow(cursor, "transferred_looks");
                        int lastDiscoveredTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "last_discovered_time");
                        int lastDiscoveredStateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "last_discovered_state");
                        int lastAdvertisedMacIndex = CursorUtil.getColumnIndexOrThrow(cursor, "last_advertised_mac");
                        // moveToFirst returns false on an empty cursor, which leaves result null
                        // and leads to the exception below.
                        boolean hasFirst = cursor.moveToFirst();
                        String lastAdvertisedMac = null;
                        result = null;
                        if (hasFirst) {
                            // id and model_type are read without an isNull check, unlike the
                            // optional columns that follow.
                            String id = cursor.getString(idIndex);
                            String cameraName = cursor.isNull(cameraNameIndex) ? null : cursor.getString(cameraNameIndex);
                            String modelType = cursor.getString(modelTypeIndex);
                            // A NULL column is passed to Converters.toDate as a null Long.
                            // Otherwise the stored long is boxed first, so a stored 0 gives a
                            // non-null Long of 0.
                            Date lastConnected = Converters.toDate(cursor.isNull(lastConnectedIndex) ? null : Long.valueOf(cursor.getLong(lastConnectedIndex)));
                            Date lastInteraction = Converters.toDate(cursor.isNull(lastInteractionIndex) ? null : Long.valueOf(cursor.getLong(lastInteractionIndex)));
                            // last_interaction must be present. A NULL there, or a null from the
                            // converter, throws IllegalStateException instead of building the
                            // object, and the finally still closes the cursor.
                            if (lastInteraction == null) {
                                throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
                            }
                            String firmwareVersion = cursor.isNull(firmwareVersionIndex) ? null : cursor.getString(firmwareVersionIndex);
                            String serialNumber = cursor.isNull(serialNumberIndex) ? null : cursor.getString(serialNumberIndex);
                            // sync_date_time keeps three states through Converters.toBoolean: NULL
                            // maps to a null Boolean, and a stored integer goes to the converter.
                            Boolean syncDateTime = Converters.toBoolean(cursor.isNull(syncDateTimeIndex) ? null : Integer.valueOf(cursor.getInt(syncDateTimeIndex)));
                            // The next three flags have no null state: 0 gives false and any other
                            // integer gives true, so a stored 2 also reads as true.
                            boolean syncLocation = cursor.getInt(syncLocationIndex) != 0;
                            boolean syncLocationAlways = cursor.getInt(syncLocationAlwaysIndex) != 0;
                            boolean supportsBluetooth = cursor.getInt(supportsBluetoothIndex) != 0;
                            String bluetoothUuid = cursor.isNull(bluetoothUuidIndex) ? null : cursor.getString(bluetoothUuidIndex);
                            String encryptedWifiPw = cursor.isNull(encryptedWifiPwIndex) ? null : cursor.getString(encryptedWifiPwIndex);
                            String wifiSsid = cursor.isNull(wifiSsidIndex) ? null : cursor.getString(wifiSsidIndex);
                            String bssid = cursor.isNull(bssidIndex) ? null : cursor.getString(bssidIndex);
                            String pairingUuid = cursor.isNull(pairingUuidIndex) ? null : cursor.getString(pairingUuidIndex);
                            String transferredLooks = cursor.isNull(transferredLooksIndex) ? null : cursor.getString(transferredLooksIndex);
                            // The last discovery time and state stay boxed, so NULL remains null
                            // instead of becoming 0.
                            Long lastDiscoveredTime = cursor.isNull(lastDiscoveredTimeIndex) ? null : Long.valueOf(cursor.getLong(lastDiscoveredTimeIndex));
                            Integer lastDiscoveredState = cursor.isNull(lastDiscoveredStateIndex) ? null : Integer.valueOf(cursor.getInt(lastDiscoveredStateIndex));
                            if (!cursor.isNull(lastAdvertisedMacIndex)) {
                                lastAdvertisedMac = cursor.getString(lastAdvertisedMacIndex);
                                result = lastAdvertisedMac;
                            }
                            // Argument order follows the column order read above, with
                            // last_advertised_mac last; it is null when that column is NULL.
                            result = new PersistentCameraConnectionInfo(id, cameraName, modelType, lastConnected, lastInteraction, firmwareVersion, serialNumber, syncDateTime, syncLocation, syncLocationAlways, supportsBluetooth, bluetoothUuid, encryptedWifiPw, wifiSsid, bssid, pairingUuid,
                                    transferredLooks, lastDiscoveredTime, lastDiscoveredState, lastAdvertisedMac);
                        }
                        // result is null here only when moveToFirst found no row, because a mapped
                        // row always replaces it. An empty result is reported as an exception
                        // whose message includes query.getSql().
                        if (result == null) {
                            throw new EmptyResultSetException("Query returned empty result set: ".concat(query.getSql()));
                        }
                    } finally {
                        cursor.close();
                    }
                    // Only reached with a mapped object, because the empty case threw above.
                    return result;
                }
            // Runs the same steps as kind 0: the same twenty columns, the same null handling and
            // the same exception on an empty result.
            case 1:
                {
                    ConnectionsDatabase_Impl database = dao.database;
                    RoomSQLiteQuery query = statement;
                    Cursor cursor = DBUtil.query(database, query, false, null);
                    Object result;
                    try {
                        int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                        int cameraNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "camera_name");
                        int modelTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "model_type");
                        int lastConnectedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "last_connected");
                        int lastInteractionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "last_interaction");
                        int firmwareVersionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "firmware_version");
                        int serialNumberIndex = CursorUtil.getColumnIndexOrThrow(cursor, "serial_number");
                        int syncDateTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sync_date_time");
                        int syncLocationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sync_location");
                        int syncLocationAlwaysIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sync_location_always");
                        int supportsBluetoothIndex = CursorUtil.getColumnIndexOrThrow(cursor, "supports_bluetooth");
                        int bluetoothUuidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bluetooth_uuid");
                        int encryptedWifiPwIndex = CursorUtil.getColumnIndexOrThrow(cursor, "encrypted_wifi_pw");
                        int wifiSsidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "wifi_ssid");
                        int bssidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bssid");
                        int pairingUuidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "pairing_uuid");
                        int transferredLooksIndex = CursorUtil.getColumnIndexOrThrow(cursor, "transferred_looks");
                        int lastDiscoveredTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "last_discovered_time");
                        int lastDiscoveredStateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "last_discovered_state");
                        int lastAdvertisedMacIndex = CursorUtil.getColumnIndexOrThrow(cursor, "last_advertised_mac");
                        // Only the first row is mapped; any further rows the query returns are
                        // ignored.
                        boolean hasFirst = cursor.moveToFirst();
                        String lastAdvertisedMac = null;
                        result = null;
                        if (hasFirst) {
                            String id = cursor.getString(idIndex);
                            String cameraName = cursor.isNull(cameraNameIndex) ? null : cursor.getString(cameraNameIndex);
                            String modelType = cursor.getString(modelTypeIndex);
                            Date lastConnected = Converters.toDate(cursor.isNull(lastConnectedIndex) ? null : Long.valueOf(cursor.getLong(lastConnectedIndex)));
                            Date lastInteraction = Converters.toDate(cursor.isNull(lastInteractionIndex) ? null : Long.valueOf(cursor.getLong(lastInteractionIndex)));
                            if (lastInteraction == null) {
                                // As in kind 0, a NULL last_interaction aborts the call with
                                // IllegalStateException.
                                throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
                            }
                            String firmwareVersion = cursor.isNull(firmwareVersionIndex) ? null : cursor.getString(firmwareVersionIndex);
                            String serialNumber = cursor.isNull(serialNumberIndex) ? null : cursor.getString(serialNumberIndex);
                            Boolean syncDateTime = Converters.toBoolean(cursor.isNull(syncDateTimeIndex) ? null : Integer.valueOf(cursor.getInt(syncDateTimeIndex)));
                            boolean syncLocation = cursor.getInt(syncLocationIndex) != 0;
                            boolean syncLocationAlways = cursor.getInt(syncLocationAlwaysIndex) != 0;
                            boolean supportsBluetooth = cursor.getInt(supportsBluetoothIndex) != 0;
                            String bluetoothUuid = cursor.isNull(bluetoothUuidIndex) ? null : cursor.getString(bluetoothUuidIndex);
                            String encryptedWifiPw = cursor.isNull(encryptedWifiPwIndex) ? null : cursor.getString(encryptedWifiPwIndex);
                            String wifiSsid = cursor.isNull(wifiSsidIndex) ? null : cursor.getString(wifiSsidIndex);
                            String bssid = cursor.isNull(bssidIndex) ? null : cursor.getString(bssidIndex);
                            String pairingUuid = cursor.isNull(pairingUuidIndex) ? null : cursor.getString(pairingUuidIndex);
                            String transferredLooks = cursor.isNull(transferredLooksIndex) ? null : cursor.getString(transferredLooksIndex);
                            Long lastDiscoveredTime = cursor.isNull(lastDiscoveredTimeIndex) ? null : Long.valueOf(cursor.getLong(lastDiscoveredTimeIndex));
                            Integer lastDiscoveredState = cursor.isNull(lastDiscoveredStateIndex) ? null : Integer.valueOf(cursor.getInt(lastDiscoveredStateIndex));
                            if (!cursor.isNull(lastAdvertisedMacIndex)) {
                                lastAdvertisedMac = cursor.getString(lastAdvertisedMacIndex);
                                result = lastAdvertisedMac;
                            }
                            result = new PersistentCameraConnectionInfo(id, cameraName, modelType, lastConnected, lastInteraction, firmwareVersion, serialNumber, syncDateTime, syncLocation, syncLocationAlways, supportsBluetooth, bluetoothUuid, encryptedWifiPw, wifiSsid, bssid, pairingUuid,
                                    transferredLooks, lastDiscoveredTime, lastDiscoveredState, lastAdvertisedMac);
                        }
                        // Reached with null only when the cursor had no row, so an empty result
                        // throws here with the query's SQL in the message.
                        if (result == null) {
                            throw new EmptyResultSetException("Query returned empty result set: ".concat(query.getSql()));
                        }
                    } finally {
                        cursor.close();
                    }
                    return result;
                }
            // Maps the first row like kinds 0 and 1 but has no empty-result check, so a query with
            // no rows returns null to the caller instead of throwing.
            case 2:
                {
                    ConnectionsDatabase_Impl database = dao.database;
                    RoomSQLiteQuery query = statement;
                    Cursor cursor = DBUtil.query(database, query, false, null);
                    Object result;
                    try {
                        int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                        int cameraNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "camera_name");
                        int modelTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "model_type");
                        int lastConnectedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "last_connected");
                        int lastInteractionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "last_interaction");
                        int firmwareVersionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "firmware_version");
                        int serialNumberIndex = CursorUtil.getColumnIndexOrThrow(cursor, "serial_number");
                        int syncDateTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sync_date_time");
                        int syncLocationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sync_location");
                        int syncLocationAlwaysIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sync_location_always");
                        int supportsBluetoothIndex = CursorUtil.getColumnIndexOrThrow(cursor, "supports_bluetooth");
                        int bluetoothUuidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bluetooth_uuid");
                        int encryptedWifiPwIndex = CursorUtil.getColumnIndexOrThrow(cursor, "encrypted_wifi_pw");
                        int wifiSsidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "wifi_ssid");
                        int bssidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bssid");
                        int pairingUuidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "pairing_uuid");
                        int transferredLooksIndex = CursorUtil.getColumnIndexOrThrow(cursor, "transferred_looks");
                        int lastDiscoveredTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "last_discovered_time");
                        int lastDiscoveredStateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "last_discovered_state");
                        int lastAdvertisedMacIndex = CursorUtil.getColumnIndexOrThrow(cursor, "last_advertised_mac");
                        // With no row the block below is skipped and result stays null.
                        boolean hasFirst = cursor.moveToFirst();
                        String lastAdvertisedMac = null;
                        result = null;
                        if (hasFirst) {
                            String id = cursor.getString(idIndex);
                            String cameraName = cursor.isNull(cameraNameIndex) ? null : cursor.getString(cameraNameIndex);
                            String modelType = cursor.getString(modelTypeIndex);
                            Date lastConnected = Converters.toDate(cursor.isNull(lastConnectedIndex) ? null : Long.valueOf(cursor.getLong(lastConnectedIndex)));
                            Date lastInteraction = Converters.toDate(cursor.isNull(lastInteractionIndex) ? null : Long.valueOf(cursor.getLong(lastInteractionIndex)));
                            // Even in this branch a NULL last_interaction throws, so a row is
                            // either fully mapped or the call fails.
                            if (lastInteraction == null) {
                                throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
                            }
                            String firmwareVersion = cursor.isNull(firmwareVersionIndex) ? null : cursor.getString(firmwareVersionIndex);
                            String serialNumber = cursor.isNull(serialNumberIndex) ? null : cursor.getString(serialNumberIndex);
                            Boolean syncDateTime = Converters.toBoolean(cursor.isNull(syncDateTimeIndex) ? null : Integer.valueOf(cursor.getInt(syncDateTimeIndex)));
                            boolean syncLocation = cursor.getInt(syncLocationIndex) != 0;
                            boolean syncLocationAlways = cursor.getInt(syncLocationAlwaysIndex) != 0;
                            boolean supportsBluetooth = cursor.getInt(supportsBluetoothIndex) != 0;
                            String bluetoothUuid = cursor.isNull(bluetoothUuidIndex) ? null : cursor.getString(bluetoothUuidIndex);
                            String encryptedWifiPw = cursor.isNull(encryptedWifiPwIndex) ? null : cursor.getString(encryptedWifiPwIndex);
                            String wifiSsid = cursor.isNull(wifiSsidIndex) ? null : cursor.getString(wifiSsidIndex);
                            String bssid = cursor.isNull(bssidIndex) ? null : cursor.getString(bssidIndex);
                            String pairingUuid = cursor.isNull(pairingUuidIndex) ? null : cursor.getString(pairingUuidIndex);
                            String transferredLooks = cursor.isNull(transferredLooksIndex) ? null : cursor.getString(transferredLooksIndex);
                            Long lastDiscoveredTime = cursor.isNull(lastDiscoveredTimeIndex) ? null : Long.valueOf(cursor.getLong(lastDiscoveredTimeIndex));
                            Integer lastDiscoveredState = cursor.isNull(lastDiscoveredStateIndex) ? null : Integer.valueOf(cursor.getInt(lastDiscoveredStateIndex));
                            if (!cursor.isNull(lastAdvertisedMacIndex)) {
                                lastAdvertisedMac = cursor.getString(lastAdvertisedMacIndex);
                                result = lastAdvertisedMac;
                            }
                            result = new PersistentCameraConnectionInfo(id, cameraName, modelType, lastConnected, lastInteraction, firmwareVersion, serialNumber, syncDateTime, syncLocation, syncLocationAlways, supportsBluetooth, bluetoothUuid, encryptedWifiPw, wifiSsid, bssid, pairingUuid,
                                    transferredLooks, lastDiscoveredTime, lastDiscoveredState, lastAdvertisedMac);
                        }
                    } finally {
                        // The cursor is closed first. query.release() runs in the same finally, so it
                        // also runs when mapping throws.
                        cursor.close();
                        query.release();
                    }
                    // Either the mapped first row or null. The statement has already been
                    // released, so a second call to this object would use a released query.
                    return result;
                }
            // Every kind other than 0, 1 and 2 ends here, including kind 3 from
            // ConnectionDao.observeConnections.
            default:
                {
                    // The database and statement are passed straight through; no local copy of the
                    // query is needed because this branch builds no message from its SQL.
                    Cursor cursor = DBUtil.query(dao.database, statement, false, null);
                    ArrayList list;
                    try {
                        int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                        int cameraNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "camera_name");
                        int modelTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "model_type");
                        int lastConnectedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "last_connected");
                        int lastInteractionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "last_interaction");
                        int firmwareVersionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "firmware_version");
                        int serialNumberIndex = CursorUtil.getColumnIndexOrThrow(cursor, "serial_number");
                        int syncDateTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sync_date_time");
                        int syncLocationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sync_location");
                        int syncLocationAlwaysIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sync_location_always");
                        int supportsBluetoothIndex = CursorUtil.getColumnIndexOrThrow(cursor, "supports_bluetooth");
                        int bluetoothUuidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bluetooth_uuid");
                        int encryptedWifiPwIndex = CursorUtil.getColumnIndexOrThrow(cursor, "encrypted_wifi_pw");
                        int wifiSsidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "wifi_ssid");
                        int bssidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bssid");
                        int pairingUuidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "pairing_uuid");
                        int transferredLooksIndex = CursorUtil.getColumnIndexOrThrow(cursor, "transferred_looks");
                        int lastDiscoveredTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "last_discovered_time");
                        int lastDiscoveredStateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "last_discovered_state");
                        int lastAdvertisedMacIndex = CursorUtil.getColumnIndexOrThrow(cursor, "last_advertised_mac");
                        // The list is sized to the cursor's row count, so filling it does not need
                        // to grow the backing array.
                        list = new ArrayList<>(cursor.getCount());
                        // A fresh cursor sits before the first row, so moveToNext visits each row
                        // once in query order. For observeConnections that is newest
                        // last_interaction first.
                        while (cursor.moveToNext()) {
                            String id = cursor.getString(idIndex);
                            boolean cameraNameNull = cursor.isNull(cameraNameIndex);
                            // Reset for each row so a NULL last_advertised_mac is not filled with
                            // the previous row's value.
                            String lastAdvertisedMac = null;
                            String cameraName = cameraNameNull ? null : cursor.getString(cameraNameIndex);
                            String modelType = cursor.getString(modelTypeIndex);
                            Date lastConnected = Converters.toDate(cursor.isNull(lastConnectedIndex) ? null : Long.valueOf(cursor.getLong(lastConnectedIndex)));
                            Date lastInteraction = Converters.toDate(cursor.isNull(lastInteractionIndex) ? null : Long.valueOf(cursor.getLong(lastInteractionIndex)));
                            // A single row with NULL last_interaction throws and discards the
                            // whole list, not just that row.
                            if (lastInteraction == null) {
                                throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
                            }
                            String firmwareVersion = cursor.isNull(firmwareVersionIndex) ? null : cursor.getString(firmwareVersionIndex);
                            String serialNumber = cursor.isNull(serialNumberIndex) ? null : cursor.getString(serialNumberIndex);
                            Boolean syncDateTime = Converters.toBoolean(cursor.isNull(syncDateTimeIndex) ? null : Integer.valueOf(cursor.getInt(syncDateTimeIndex)));
                            // Same rule as the one-line form in the other branches: 0 gives false
                            // and any other value, for example 5, gives true.
                            int syncLocationValue = cursor.getInt(syncLocationIndex);
                            boolean syncLocation = true;
                            if (syncLocationValue == 0) {
                                syncLocation = false;
                            }
                            boolean syncLocationAlways = cursor.getInt(syncLocationAlwaysIndex) != 0;
                            boolean supportsBluetooth = cursor.getInt(supportsBluetoothIndex) != 0;
                            String bluetoothUuid = cursor.isNull(bluetoothUuidIndex) ? null : cursor.getString(bluetoothUuidIndex);
                            String encryptedWifiPw = cursor.isNull(encryptedWifiPwIndex) ? null : cursor.getString(encryptedWifiPwIndex);
                            String wifiSsid;
                            // These explicit if/else blocks apply the same NULL-to-null rule as
                            // the ternaries above.
                            if (cursor.isNull(wifiSsidIndex)) {
                                wifiSsid = null;
                            } else {
                                wifiSsid = cursor.getString(wifiSsidIndex);
                            }
                            String bssid;
                            if (cursor.isNull(bssidIndex)) {
                                bssid = null;
                            } else {
                                bssid = cursor.getString(bssidIndex);
                            }
                            String pairingUuid;
                            if (cursor.isNull(pairingUuidIndex)) {
                                pairingUuid = null;
                            } else {
                                pairingUuid = cursor.getString(pairingUuidIndex);
                            }
                            String transferredLooks;
                            if (cursor.isNull(transferredLooksIndex)) {
                                transferredLooks = null;
                            } else {
                                transferredLooks = cursor.getString(transferredLooksIndex);
                            }
                            Long lastDiscoveredTime;
                            if (cursor.isNull(lastDiscoveredTimeIndex)) {
                                lastDiscoveredTime = null;
                            } else {
                                // The long and int are auto-boxed here; only a NULL column leaves
                                // these values null.
                                lastDiscoveredTime = cursor.getLong(lastDiscoveredTimeIndex);
                            }
                            Integer lastDiscoveredState;
                            if (cursor.isNull(lastDiscoveredStateIndex)) {
                                lastDiscoveredState = null;
                            } else {
                                lastDiscoveredState = cursor.getInt(lastDiscoveredStateIndex);
                            }
                            if (!cursor.isNull(lastAdvertisedMacIndex)) {
                                lastAdvertisedMac = cursor.getString(lastAdvertisedMacIndex);
                            }
                            // Rows are appended in cursor order, one object per row.
                            list.add(new PersistentCameraConnectionInfo(id, cameraName, modelType, lastConnected, lastInteraction, firmwareVersion, serialNumber, syncDateTime, syncLocation, syncLocationAlways, supportsBluetooth, bluetoothUuid, encryptedWifiPw, wifiSsid, bssid,
                                    pairingUuid, transferredLooks, lastDiscoveredTime, lastDiscoveredState, lastAdvertisedMac));
                        }
                    } finally {
                        cursor.close();
                    }
                    // An empty table yields an empty list, not null and not an exception.
                    return list;
                }
        }
    }

    /**
     * Calls statement.release() for kinds 0, 1 and 3. Kind 2 has already called it at the end of call(),
     * and any other kind falls through to Object.finalize. The garbage collector decides when this
     * runs, so it happens at no predictable point.
     */
    @Override
    public void finalize()
        throws Throwable
    {
        switch (kind)
        {
        case 0:
            statement.release();
            return;
        case 1:
            statement.release();
            return;
        // Kind 3 is the kind observeConnections uses, so the statement behind that flowable is
        // released only here.
        case 3:
            statement.release();
            return;
        default:
            super.finalize();
            return;
        }
    }

    /**
     * Only stores its arguments; no query runs until call(). The kind value picks the branch both
     * in call() and in finalize.
     */
    public ConnectionQuery(ConnectionDao connectionDao, RoomSQLiteQuery roomSQLiteQuery, int k)
    {
        kind = k;
        dao = connectionDao;
        statement = roomSQLiteQuery;
    }
}
