/*
 * Writes two location-sync flags for the connection identified by a pairing UUID, as a Callable
 * run against ConnectionDao.updateAdapter. call() binds the three values, runs the update in one
 * transaction and returns null.
 */
package app.connections;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

public final class ConnectionFlagUpdate
    implements Callable
{
    public final boolean syncLocation;
    public final ConnectionDao dao;
    public final boolean syncLocationAlways;
    public final String pairingUuid;

    public ConnectionFlagUpdate(ConnectionDao connectionDao, boolean syncLocation, boolean syncLocationAlways, String pairingUuid)
    {
        dao = connectionDao;
        this.syncLocation = syncLocation;
        this.syncLocationAlways = syncLocationAlways;
        this.pairingUuid = pairingUuid;
    }

    @Override
    public final Object call() {
        ConnectionDao dao = this.dao;
        // The statement is acquired from the shared adapter and must be handed back through
        // release on every path, which the outer finally does.
        SharedSQLiteStatement updateStatement = dao.updateAdapter;
        RoomDatabase _db = dao.database;
        SupportSQLiteStatement _stmt = updateStatement.acquire();
        // Booleans are stored as integers: true binds 1 and false binds 0. Position 1 gets
        // syncLocation, 2 gets syncLocationAlways, 3 gets pairingUuid, in that order.
        _stmt.bindLong(1, (long) (this.syncLocation ? 1 : 0));
        _stmt.bindLong(2, (long) (this.syncLocationAlways ? 1 : 0));
        _stmt.bindString(3, this.pairingUuid);

        try {
            _db.beginTransaction();

            try {
                // setTransactionSuccessful is reached only when the update returns normally;
                // otherwise endTransaction rolls the write back.
                _stmt.executeUpdateDelete();
                _db.setTransactionSuccessful();
            } finally {
                _db.endTransaction();
            }
        } finally {
            // The outer finally hands _stmt back through updateStatement.release even if beginTransaction() or the
            // write throws.
            updateStatement.release(_stmt);
        }

        return null;
    }
}
