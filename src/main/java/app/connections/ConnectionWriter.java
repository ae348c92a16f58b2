/*
 * Wraps one write of a PersistentCameraConnectionInfo as a Callable over ConnectionDao. Kind 0
 * inserts through insertAdapter, kind 1 deletes through deleteAdapter and every other kind goes
 * through upsert. Each branch runs its write inside one database transaction and returns null.
 */
package app.connections;

import androidx.room.RoomDatabase;

import java.util.concurrent.Callable;

public final class ConnectionWriter
    implements Callable
{
    public final int kind;
    public final PersistentCameraConnectionInfo entity;
    public final ConnectionDao dao;

    @Override
    public final Object call()
    {
        switch (kind) {
            case 0:
                {
                    ConnectionDao dao = this.dao;
                    RoomDatabase _db = dao.database;
                    // endTransaction() sits in finally so it runs whether or not the write throws.
                    // setTransactionSuccessful() is reached only after the write returned normally.
                    _db.beginTransaction();
                    try
                    {
                        // The entity goes to the adapter built with kind 1 in ConnectionDao's
                        // constructor.
                        dao.insertAdapter.insert(entity);
                        _db.setTransactionSuccessful();
                    } finally {
                        _db.endTransaction();
                    }
                    return null;
                }
            case 1:
                {
                    ConnectionDao dao = this.dao;
                    RoomDatabase _db = dao.database;
                    _db.beginTransaction();
                    try
                    {
                        // On failure the transaction ends without being marked successful, so the
                        // delete does not take effect.
                        dao.deleteAdapter.handle(entity);
                        _db.setTransactionSuccessful();
                    } finally {
                        _db.endTransaction();
                    }
                    return null;
                }
            // Any kind besides 0 and 1, not only 2, runs the upsert.
            default:
                {
                    ConnectionDao dao = this.dao;
                    RoomDatabase _db = dao.database;
                    _db.beginTransaction();
                    try
                    {
                        dao.upsert.handle(entity);
                        _db.setTransactionSuccessful();
                    } finally {
                        _db.endTransaction();
                    }
                    return null;
                }
        }
    }

    /**
     * Only stores the arguments; the write happens when call() runs.
     */
    public ConnectionWriter(ConnectionDao connectionDao, PersistentCameraConnectionInfo entity, int kind)
    {
        this.kind = kind;
        dao = connectionDao;
        this.entity = entity;
    }
}
