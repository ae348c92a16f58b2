/*
 * Moves a Bluetooth UUID kept in shared preferences into the connections table once the database
 * version is 14 or higher. migrate reads the version from db.d. If the "ble_uuid" entry in
 * "device_settings" holds a value, it passes that value as pairing_uuid to app.state.mapper.E and
 * then deletes the entry. Below version 14, or with no stored value, nothing is read from or
 * written to the table and the preferences are left as they are.
 */
package app.connections;

import T3.c_2;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;

public final class BluetoothUuidMigration {

    /**
     * Twelve ConnectionUtils range values in descending order, rangeTwelve first and rangeOne
     * last; migrate does not read this array.
     */
    public static final O3.a_2[] columns = new O3.a_2[] {
        ConnectionUtils.rangeTwelve,
        ConnectionUtils.rangeEleven,
        ConnectionUtils.rangeTen,
        ConnectionUtils.rangeNine,
        ConnectionUtils.rangeEight,
        ConnectionUtils.rangeSeven,
        ConnectionUtils.rangeSix,
        ConnectionUtils.rangeFive,
        ConnectionUtils.rangeFour,
        ConnectionUtils.rangeThree,
        ConnectionUtils.rangeTwo,
        ConnectionUtils.rangeOne
    };

    public static final void migrate(Context context, c_2 db) {
        int dbVersion = db.d.getVersion();

        // Below version 14 the method returns without touching the preferences, so the stored UUID
        // is kept for a later call.
        if (dbVersion >= 14) {
            // Mode 0 is Context.MODE_PRIVATE.
            SharedPreferences prefs = context.getSharedPreferences("device_settings", 0);
            String bluetoothUuid = prefs.getString("ble_uuid", null);

            // With no stored value (null default) there is nothing to move, so neither the table
            // call nor the key removal happens.
            if (bluetoothUuid != null) {
                ContentValues updateValues = new ContentValues();
                updateValues.put("pairing_uuid", bluetoothUuid);

                // The clause limits the change to Bluetooth-capable rows that have no pairing_uuid
                // yet, so existing pairing UUIDs are kept.
                String whereClause = "supports_bluetooth = 1 AND pairing_uuid IS NULL";
                app.state.mapper.E("connections", 4, updateValues, whereClause, null);
                // The key is removed only after the call on the line above returns; if that call
                // throws, the entry survives and the next migrate call tries again. apply() writes
                // asynchronously.
                SharedPreferences.Editor editor = prefs.edit();
                editor.remove("ble_uuid");
                editor.apply();
            }
        }
    }
}
