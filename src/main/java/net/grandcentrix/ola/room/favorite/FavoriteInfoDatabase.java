/*
 * Declares a Room database whose only accessor returns a FavoriteInfoDao.
 */
package net.grandcentrix.ola.room.favorite;

import dao.FavoriteInfoDao;

import androidx.room.RoomDatabase;

public abstract class FavoriteInfoDatabase extends RoomDatabase {
    public abstract FavoriteInfoDao getFavoriteInfoDao();
}
