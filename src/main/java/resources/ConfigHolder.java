/*
 * Holds a ConnectionStateSource and a NotificationSink, set once by the constructor, in the final
 * fields preferences and timeSource.
 */
package resources;

import app.camera.connection.ConnectionStateSource;

import app.dialog.NotificationSink;

public final class ConfigHolder {

    public final ConnectionStateSource preferences;
    public final NotificationSink timeSource;

    public ConfigHolder(ConnectionStateSource preferences, NotificationSink timeSource) {
        this.preferences = preferences;
        this.timeSource = timeSource;
    }
}
