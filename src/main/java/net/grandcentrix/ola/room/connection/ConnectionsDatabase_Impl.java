/*
 * Backs the database with two tables, connections and last_connecting_cameras, and hands out a
 * single ConnectionDao that is created on first use. The invalidation tracker is told both table
 * names, and clearAllTables empties both inside one transaction. createOpenHelper wires a delegate
 * into the configured SQLite factory: it creates or drops the tables, writes the identity hash
 * into room_master_table, and, on open, compares the connections table's actual layout with the
 * expected one. The open callback stores the database handle before starting invalidation
 * tracking.
 */
package net.grandcentrix.ola.room.connection;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import app.connections.ConnectionDao;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Supplies the DAO, invalidation tracker, table clearing and open helper that RoomDatabase
 * requests.
 */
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
            // ConnectionDao.
            if (this.connectionDao == null) {
                this.connectionDao = new ConnectionDao(this);
            }
            return this.connectionDao;
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // The tracker receives both table names, so observers of either table are notified when a
        // write touches it.
        final HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        // No shadow tables or views.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "connections", "last_connecting_cameras");
    }

    @Override
    public void clearAllTables() {
        // Rejects calls from the main thread before the writable database is opened.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Both DELETE statements share one transaction, so if the second throws, the first is
            // not committed either.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `connections`");
            _db.execSQL("DELETE FROM `last_connecting_cameras`");
            super.setTransactionSuccessful();
        } finally {
            // Runs even when a DELETE throws; without setTransactionSuccessful having run, the
            // transaction rolls back.
            super.endTransaction();
        }
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // 15 is the schema version handed to the helper; a file at another version goes through
        // migration, with onPreMigrate and onPostMigrate around it.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(15) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Each NOT NULL column here must carry the true flag in the column map of
                // onValidateSchema, or opening fails.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `connections` (`id` TEXT NOT NULL, `camera_name` TEXT, `model_type` TEXT NOT NULL, `last_connected` INTEGER, `last_interaction` INTEGER NOT NULL, `firmware_version` TEXT, `serial_number` TEXT, `sync_date_time` INTEGER, `sync_location` INTEGER NOT NULL, `sync_location_always` INTEGER NOT NULL, `supports_bluetooth` INTEGER NOT NULL, `bluetooth_uuid` TEXT, `encrypted_wifi_pw` TEXT, `wifi_ssid` TEXT, `bssid` TEXT, `pairing_uuid` TEXT, `transferred_looks` TEXT, `last_discovered_time` INTEGER, `last_discovered_state` INTEGER, `last_advertised_mac` TEXT, PRIMARY KEY(`id`))");
                // camera_name is the primary key here, so this table holds at most one row per
                // camera name.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `last_connecting_cameras` (`camera_name` TEXT NOT NULL, `model_type` TEXT NOT NULL, `last_interaction` INTEGER NOT NULL, `firmware_version` TEXT, `serial_number` TEXT, PRIMARY KEY(`camera_name`))");
                // IF NOT EXISTS lets this run on a file that already has the table without
                // failing.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This hash string must stay identical to the one passed to the open helper below.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4c1f0e9a7d2b3c5e6f708192a3b4c5d6')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Drops all stored connections; the tables come back empty only when the create
                // statements above run again.
                _db.execSQL("DROP TABLE IF EXISTS `connections`");
                // IF EXISTS keeps a drop on a file without these tables from failing.
                _db.execSQL("DROP TABLE IF EXISTS `last_connecting_cameras`");
            }

            // No extra statements run after the tables are first created.
            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The field is set before the invalidation tracker starts, so it sees this
                // database.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
            }

            // Clears any FTS sync triggers before migration statements run.
            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Must list the same columns, types and NOT NULL flags as the CREATE TABLE
                // statement above.
                HashMap<String, TableInfo.Column> _columnsConnections = new HashMap<>(20);
                // Arguments are name, SQL type, NOT NULL flag, primary-key position (1 for id, 0
                // for every other column), default value and origin.
                _columnsConnections.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsConnections.put("camera_name", new TableInfo.Column("camera_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsConnections.put("model_type", new TableInfo.Column("model_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsConnections.put("last_connected", new TableInfo.Column("last_connected", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // INTEGER NOT NULL in the create statement, so the flag is true; the nullable
                // INTEGER columns above and below carry false.
                _columnsConnections.put("last_interaction", new TableInfo.Column("last_interaction", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsConnections.put("firmware_version", new TableInfo.Column("firmware_version", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsConnections.put("serial_number", new TableInfo.Column("serial_number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsConnections.put("sync_date_time", new TableInfo.Column("sync_date_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // These three flag-like columns are INTEGER NOT NULL, so each is expected non-null
                // and marked true.
                _columnsConnections.put("sync_location", new TableInfo.Column("sync_location", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsConnections.put("sync_location_always", new TableInfo.Column("sync_location_always", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsConnections.put("supports_bluetooth", new TableInfo.Column("supports_bluetooth", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsConnections.put("bluetooth_uuid", new TableInfo.Column("bluetooth_uuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsConnections.put("encrypted_wifi_pw", new TableInfo.Column("encrypted_wifi_pw", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsConnections.put("wifi_ssid", new TableInfo.Column("wifi_ssid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsConnections.put("bssid", new TableInfo.Column("bssid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsConnections.put("pairing_uuid", new TableInfo.Column("pairing_uuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // Stored as plain TEXT; nothing here constrains its contents beyond being
                // nullable.
                _columnsConnections.put("transferred_looks", new TableInfo.Column("transferred_looks", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsConnections.put("last_discovered_time", new TableInfo.Column("last_discovered_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsConnections.put("last_discovered_state", new TableInfo.Column("last_discovered_state", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsConnections.put("last_advertised_mac", new TableInfo.Column("last_advertised_mac", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // Empty foreign-key and index sets form part of the expected layout that is
                // compared below.
                TableInfo _infoConnections = new TableInfo("connections", _columnsConnections, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                // Reads the columns actually present in the open file so they can be compared with
                // the expected ones.
                TableInfo _existingConnections = TableInfo.read(_db, "connections");
                // Any difference between the expected and the actual table layout stops opening.
                if (!_infoConnections.equals(_existingConnections)) {
                    // The message names the entity class and prints both layouts; a column changed
                    // from NOT NULL to nullable, for example, shows up as a differing column
                    // entry.
                    return new RoomOpenHelper.ValidationResult(false, "connections(app.connections.PersistentCameraConnectionInfo).\n Expected:\n" + _infoConnections + "\n Found:\n" + _existingConnections);
                }
                // A valid result with no message lets opening continue.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "4c1f0e9a7d2b3c5e6f708192a3b4c5d6", "b7f7caf2addb4a0a81811d336f6846e9");
        // The open helper callback runs whenever this factory opens the database.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
        // The factory taken from the configuration decides the SQLite implementation behind the
        // returned helper.
        return config.sqliteOpenHelperFactory.create(_sqliteConfig);
    }
}
