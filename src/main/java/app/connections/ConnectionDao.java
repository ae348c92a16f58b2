package app.connections;

import Jd.U;

import N3.v_2;

import app.camera.metadata.DaoUpdater;
import app.camera.metadata.LocalMetaDataDeleteAdapter;
import app.camera.metadata.LocalMetaDataInsertAdapter;

import net.grandcentrix.ola.room.connection.ConnectionsDatabase_Impl;

import sh.Converters;

public final class ConnectionDao {

    public final Converters converters = new Converters(21);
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

    /**
     * Newest last_interaction comes first. The table array names the table the query reads and
     * must stay in step with the SQL. Kind 3 sends call() to the branch that returns all rows as a
     * list.
     */
    public final U observeConnections() {
        final v_2 statement = v_2.c(0, "SELECT * FROM connections ORDER BY last_interaction DESC");
        return P3.d_2.a(this.database, new String[]{"connections"}, new ConnectionQuery(this, statement, 3));
    }
}
