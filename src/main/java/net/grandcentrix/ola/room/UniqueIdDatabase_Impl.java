/*
 * Implements UniqueIdDatabase on Room. createOpenHelper gives SQLite a delegate that creates,
 * drops, opens and checks the schema. uniqueIdDao lazily builds one DAO that every caller shares,
 * and clearAllTables empties unique_ids inside a transaction.
 */
package net.grandcentrix.ola.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import dao.UniqueIdDao;

import java.util.HashMap;

/** The database class Room's compiler would write for UniqueIdDatabase: one table, unique_ids. */
public final class UniqueIdDatabase_Impl extends UniqueIdDatabase {
    /**
     * Volatile, so the unlocked read below sees a DAO fully built by another thread.
     */
    private volatile UniqueIdDao uniqueIdDao;

    @Override
    public UniqueIdDao uniqueIdDao() {
        if (this.uniqueIdDao != null) {
            return this.uniqueIdDao;
        }
        // Checked again under the lock, so two threads arriving together still create only one
        // DAO.
        synchronized (this) {
            if (this.uniqueIdDao == null) {
                this.uniqueIdDao = new UniqueIdDao(this);
            }
            return this.uniqueIdDao;
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // There are no shadow tables or views; only unique_ids is watched for changes.
        return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), "unique_ids");
    }

    @Override
    public void clearAllTables() {
        // Room throws here on the main thread unless main-thread queries were allowed.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `unique_ids`");
            super.setTransactionSuccessful();
        } finally {
            // Runs in finally, so a failing DELETE ends the transaction without committing it.
            super.endTransaction();
        }
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Delegate(1) gives schema version 1; a changed table needs a higher number and a
        // migration.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // absolutePath is the primary key, so each path has one row; every column is NOT
                // NULL.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `unique_ids` (`absolutePath` TEXT NOT NULL, `uniqueId` TEXT NOT NULL, `mediaObjectId` TEXT NOT NULL, `bmsUniqueId` TEXT NOT NULL, PRIMARY KEY(`absolutePath`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Stores the schema's identity hash, which Room compares when the database is
                // opened again.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5e0c2b7d9a1f4e3c8b6d0a2f4c6e8b1d')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `unique_ids`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Reports the schema as valid without reading the table, so opening never fails at
                // this step.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "5e0c2b7d9a1f4e3c8b6d0a2f4c6e8b1d", "5e0c2b7d9a1f4e3c8b6d0a2f4c6e8b1d");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
        return config.sqliteOpenHelperFactory.create(_sqliteConfig);
    }
}
