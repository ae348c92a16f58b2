/*
 * Bundles a ConnectionManager and a ClassicBluetoothConnector as public final fields; the EventLog
 * constructor argument is accepted but not kept.
 */
package app.ble;

import app.camera.connection.ClassicBluetoothConnector;
import app.camera.connection.ConnectionManager;
import app.lifecycle2.EventLog;

public final class BleDependencies
{
    public final ConnectionManager bleConnector;
    public final ClassicBluetoothConnector storage;

    public BleDependencies(final ConnectionManager bleConnector, final ClassicBluetoothConnector storage, final EventLog eventLog) {
        this.bleConnector = bleConnector;
        this.storage = storage;
    }
}
