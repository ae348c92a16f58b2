/*
 * Room data-access object for the connections table of ConnectionsDatabase_Impl. The constructor
 * builds one insert adapter, one delete adapter, one upsert helper and one update statement, all
 * bound to the same database. ConnectionWriter and ConnectionFlagUpdate read these fields inside
 * their own transactions. observeConnections returns a reactive stream of every row.
 */
package app.connections;

import androidx.room.RoomSQLiteQuery;
import androidx.room.rxjava3.RxRoom;

import io.reactivex.rxjava3.core.Flowable;

import app.camera.metadata.DaoUpdater;
import app.camera.metadata.LocalMetaDataDeleteAdapter;
import app.camera.metadata.LocalMetaDataInsertAdapter;

import net.grandcentrix.ola.room.connection.ConnectionsDatabase_Impl;

import net.grandcentrix.ola.room.connection.ConnectionsDatabase.Converters;

public final class ConnectionDao {

    public final Converters converters = new Converters();
    public final ConnectionsDatabase_Impl database;
    public final LocalMetaDataInsertAdapter insertAdapter;
    public final LocalMetaDataDeleteAdapter deleteAdapter;
    public final ConnectionUpdater upsert;
    public final DaoUpdater updateAdapter;

    public ConnectionDao(ConnectionsDatabase_Impl o) {
        this.database = o;
        this.insertAdapter = new LocalMetaDataInsertAdapter(this, o, 1);
        this.deleteAdapter = new LocalMetaDataDeleteAdapter(o, 1);
        this.upsert = new ConnectionUpdater(this, o);
        this.updateAdapter = new DaoUpdater(o, 5);
    }

    public final Flowable observeConnections() {
        // Takes no bind arguments (count 0). Rows come newest last_interaction first, and the list
        // built by ConnectionQuery keeps that order.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM connections ORDER BY last_interaction DESC", 0);
        // Kind 3 makes ConnectionQuery take its list branch. Watching "connections" makes RxRoom
        // run the query again after each change to that table. The statement is released only in
        // ConnectionQuery.finalize.
        return RxRoom.createFlowable(this.database, false, new String[]{"connections"}, new ConnectionQuery(this, statement, 3));
    }
}
