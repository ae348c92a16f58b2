/*
 * Room database implementation that hands Room an open helper built from the supplied
 * configuration and an invalidation tracker watching the "favorites" table, registers no type
 * converters, auto-migration specs or auto-migrations, and creates one FavoriteInfoDao lazily,
 * sharing it across threads.
 */
package net.grandcentrix.ola.room.favorite;

import android.content.Context;

import dao.FavoriteInfoDao;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

import delegate.Delegate;

public final class FavoriteInfoDatabase_Impl extends FavoriteInfoDatabase {
    /**
     * Set once under the lock in getFavoriteInfoDao; volatile so the unlocked first read sees a
     * DAO fully published by another thread.
     */
    public volatile FavoriteInfoDao favoriteInfoDao;

    @Override // androidx.room.RoomDatabase
    public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap hashMap = new HashMap();
        // Maps the DAO to an empty list, meaning it requires no type converters.
        hashMap.put(FavoriteInfoDao.class, Collections.emptyList());
        return hashMap;
    }

    @Override // androidx.room.RoomDatabase
    public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // No auto-migration specs are registered.
        return new HashSet();
    }

    @Override // androidx.room.RoomDatabase
    public final List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> map) {
        // No auto-migrations are supplied, whatever map is passed in.
        return new ArrayList();
    }

    @Override // androidx.room.RoomDatabase
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
        // schema identity hash and legacy identity hash
        RoomOpenHelper roomOpenHelper = new RoomOpenHelper(databaseConfiguration, new Delegate(this, 1, 3), "079427c38f776b081da233c0df3bd7e6", "38c0e3aae83542e50a57c34cde98d482");
        Context context = databaseConfiguration.context;
        // Throws if the configuration carries no context, before the helper factory is called.
        Intrinsics.checkNotNullParameter(context, "context");
        // The RoomOpenHelper is passed as the callback, so Room runs its schema checks when the
        // database opens.
        return databaseConfiguration.sqliteOpenHelperFactory.create(new SupportSQLiteOpenHelper.Configuration(context, databaseConfiguration.name, roomOpenHelper));
    }

    @Override // androidx.room.RoomDatabase
    public final InvalidationTracker createInvalidationTracker() {
        // Both maps are empty, so only the single "favorites" table is observed for changes.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "favorites");
    }

    @Override // net.grandcentrix.ola.room.favorite.FavoriteInfoDatabase
    public final FavoriteInfoDao getFavoriteInfoDao() {
        FavoriteInfoDao favoriteInfoDao;
        // Fast path once the DAO exists, with no locking.
        if (this.favoriteInfoDao != null) {
            return this.favoriteInfoDao;
        }
        synchronized (this) {
            // Checked again inside the lock so two threads racing past the first check still
            // create only one DAO.
            if (this.favoriteInfoDao == null) {
                this.favoriteInfoDao = new FavoriteInfoDao(this);
            }
            favoriteInfoDao = this.favoriteInfoDao;
        }
        return favoriteInfoDao;
    }
}
