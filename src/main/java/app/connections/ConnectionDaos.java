/*
 * Holds a Converters instance, the database, one insert adapter and one update statement for
 * ConnectionsDatabase_Impl. The adapters are built in the constructor with kinds 2 and 7, which
 * differ from the kinds ConnectionDao uses.
 */
package app.connections;

import app.camera.metadata.DaoUpdater;
import app.camera.metadata.LocalMetaDataInsertAdapter;

import net.grandcentrix.ola.room.connection.ConnectionsDatabase_Impl;

import net.grandcentrix.ola.room.connection.ConnectionsDatabase.Converters;

public final class ConnectionDaos {
    public final Converters converters = new Converters();
    public final ConnectionsDatabase_Impl database;
    public final LocalMetaDataInsertAdapter insertAdapter;
    public final DaoUpdater updateAdapter;

    public ConnectionDaos(ConnectionsDatabase_Impl o) {
        this.database = o;
        this.insertAdapter = new LocalMetaDataInsertAdapter(this, o, 2);
        new DaoUpdater(o, 6);
        this.updateAdapter = new DaoUpdater(o, 7);
    }
}
