/*
 * Pairs a connection state source with connection settings in two final fields set once by the
 * constructor.
 */
package app.camera.connection3;

import app.camera.connection.ConnectionSettings;
import app.camera.connection.ConnectionStateSource;

public final class SyncServices {
    public final ConnectionStateSource client;
    public final ConnectionSettings settings;

    public SyncServices(ConnectionStateSource client, ConnectionSettings settings) {
        this.client = client;
        this.settings = settings;
    }
}
