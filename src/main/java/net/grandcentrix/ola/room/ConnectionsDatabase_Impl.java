package net.grandcentrix.ola.room;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class ConnectionsDatabase_Impl extends ConnectionsDatabase {
    /**
     * Volatile so the unlocked read below sees a fully built instance.
     */
    private volatile ConnectionDao connectionDao;

    @Override
    public ConnectionDao connectionDao() {
        // Fast path without locking once the DAO exists.
        if (this.connectionDao != null) {
            return this.connectionDao;
        }
        synchronized (this) {
            // Checked again under the lock so two racing threads still create only one
            // ConnectionDao_Impl.
            if (this.connectionDao == null) {
                this.connectionDao = new ConnectionDao_Impl(this);
            }
            return this.connectionDao;
        }
    }

    @Override
    protected androidx.room.g_2 d() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        // No shadow tables or views; "connections" is the only table listed.
        return new androidx.room.g_2(this, _shadowTablesMap, _viewTables, "connections");
    }

    @Override
    protected b.p.a.c_2 a(androidx.room.a_2 config) {
        final androidx.room.l _openHelper = new androidx.room.l(config, new androidx.room.l.a_2(10) {
            @Override
            public void a(b.p.a.b_2 _db) {
                // Each NOT NULL column here must carry the true flag in the column map of g, or
                // opening fails.
                _db.b("CREATE TABLE IF NOT EXISTS `connections` (`id` TEXT NOT NULL, `camera_name` TEXT, `wifi_network_id` INTEGER, `model_type` TEXT NOT NULL, `last_connected` INTEGER, `last_interaction` INTEGER NOT NULL, `firmware_version` TEXT, `serial_number` TEXT, `sync_date_time` INTEGER, `sync_location` INTEGER NOT NULL, `supports_bluetooth` INTEGER NOT NULL, `bluetooth_uuid` TEXT, `encrypted_wifi_pw` TEXT, PRIMARY KEY(`id`))");
                _db.b("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This hash string must stay identical to the one passed to the open helper below.
                _db.b("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '236f5ebdca9c7c06712ff55eaf769eeb')");
            }

            @Override
            public void b(b.p.a.b_2 _db) {
                // Drops all stored connections; the table comes back empty only when the create
                // statements above run again.
                _db.b("DROP TABLE IF EXISTS `connections`");
            }

            @Override
            protected void c(b.p.a.b_2 _db) {
                // h may be null, in which case no entries are notified.
                if (ConnectionsDatabase_Impl.this.h != null) {
                    int _size = ConnectionsDatabase_Impl.this.h.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((androidx.room.j_2.b_2) ConnectionsDatabase_Impl.this.h.get(_i)).a(_db);
                    }
                }
            }

            @Override
            public void d(b.p.a.b_2 _db) {
                // The field is set before a(_db) and before the h entries run, so they see this
                // database.
                ConnectionsDatabase_Impl.this.a = _db;
                ConnectionsDatabase_Impl.this.a(_db);
                if (ConnectionsDatabase_Impl.this.h != null) {
                    int _size = ConnectionsDatabase_Impl.this.h.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((androidx.room.j_2.b_2) ConnectionsDatabase_Impl.this.h.get(_i)).b(_db);
                    }
                }
            }

            @Override
            public void e(b.p.a.b_2 _db) {
            }

            @Override
            public void f(b.p.a.b_2 _db) {
                androidx.room.r.b_2.a(_db);
            }

            @Override
            protected void g(b.p.a.b_2 _db) {
                // Must list the same 13 columns, types and NOT NULL flags as the CREATE TABLE
                // statement above.
                HashMap<String, androidx.room.r.d_2.a_2> _columnsConnections = new HashMap<>(13);
                _columnsConnections.put("id", new androidx.room.r.d_2.a_2("id", "TEXT", true, 1));
                _columnsConnections.put("camera_name", new androidx.room.r.d_2.a_2("camera_name", "TEXT", false, 0));
                _columnsConnections.put("wifi_network_id", new androidx.room.r.d_2.a_2("wifi_network_id", "INTEGER", false, 0));
                _columnsConnections.put("model_type", new androidx.room.r.d_2.a_2("model_type", "TEXT", true, 0));
                _columnsConnections.put("last_connected", new androidx.room.r.d_2.a_2("last_connected", "INTEGER", false, 0));
                _columnsConnections.put("last_interaction", new androidx.room.r.d_2.a_2("last_interaction", "INTEGER", true, 0));
                _columnsConnections.put("firmware_version", new androidx.room.r.d_2.a_2("firmware_version", "TEXT", false, 0));
                _columnsConnections.put("serial_number", new androidx.room.r.d_2.a_2("serial_number", "TEXT", false, 0));
                _columnsConnections.put("sync_date_time", new androidx.room.r.d_2.a_2("sync_date_time", "INTEGER", false, 0));
                _columnsConnections.put("sync_location", new androidx.room.r.d_2.a_2("sync_location", "INTEGER", true, 0));
                _columnsConnections.put("supports_bluetooth", new androidx.room.r.d_2.a_2("supports_bluetooth", "INTEGER", true, 0));
                _columnsConnections.put("bluetooth_uuid", new androidx.room.r.d_2.a_2("bluetooth_uuid", "TEXT", false, 0));
                _columnsConnections.put("encrypted_wifi_pw", new androidx.room.r.d_2.a_2("encrypted_wifi_pw", "TEXT", false, 0));
                HashSet<androidx.room.r.d_2.b_2> _foreignKeysConnections = new HashSet<>(0);
                HashSet<androidx.room.r.d_2.d_3> _indicesConnections = new HashSet<>(0);
                androidx.room.r.d_2 _infoConnections = new androidx.room.r.d_2("connections", _columnsConnections, _foreignKeysConnections, _indicesConnections);
                androidx.room.r.d_2 _existingConnections = androidx.room.r.d_2.a(_db, "connections");
                // Any difference between the expected and the actual table layout stops opening
                // with an IllegalStateException.
                if (!_infoConnections.equals(_existingConnections)) {
                    throw new IllegalStateException("Migration didn't properly handle connections(net.grandcentrix.ola.room.PersistentCameraConnectionInfo).\n Expected:\n" + _infoConnections + "\n Found:\n" + _existingConnections);
                }
            }
        }, "236f5ebdca9c7c06712ff55eaf769eeb", "b7f7caf2addb4a0a81811d336f6846e9");
        // Built from config.b and config.c, and wrapped around the open helper, so the helper runs
        // whenever this factory opens the database.
        b.p.a.c_2.b_2.a_2 builder = b.p.a.c_2.b_2.a(config.b);
        builder.a(config.c);
        builder.a(_openHelper);
        return config.a.a(builder.a());
    }
}
