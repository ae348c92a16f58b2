package net.grandcentrix.ola.room;

import androidx.room.RoomDatabase;

import dao.UniqueIdDao;

/**
 * The camera unique ids of phone files, kept by path until the camera's media service takes them.
 */
public abstract class UniqueIdDatabase extends RoomDatabase {
    public abstract UniqueIdDao uniqueIdDao();
}
