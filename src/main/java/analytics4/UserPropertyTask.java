/*
 * Runs one analytics property change on the AnalyticsManager's first plugin, the kind choosing
 * between setting and unsetting. The payload is the property and the arg the manager; both are
 * cast on each run, so a mismatched payload or arg throws a ClassCastException. Each path logs the
 * property, initializes the plugin, then applies the change, logging and swallowing any failure
 * under the plugin's name.
 */
package analytics4;

import app.camera.util.UserProperty;
import app.common2.Attribute;

import logging.AppLogger;

/**
 * BackgroundTask's analytics kinds (that merged class can't be built): kind 0 sets a user property
 * on the manager's first plugin, kind 1 unsets one.
 */
public final class UserPropertyTask implements Runnable {
    public final int kind;
    public final Object payload;
    public final Object arg;

    public UserPropertyTask(int kind, Object payload, Object arg) {
        this.kind = kind;
        this.payload = payload;
        this.arg = arg;
    }

    @Override
    public final void run() {
        // Only kind 0 sets a property; every other kind, not just 1, takes the unset path.
        switch (this.kind) {
            case 0: {
                UserProperty property = (UserProperty) this.payload;
                AppLogger.INSTANCE.debug(new StringBuilder().append("set property: ")
                        .append(property).toString());
                AnalyticsManager manager = (AnalyticsManager) this.arg;
                // Only index 0 is used, so a manager with no plugins throws here, outside the try.
                // The plugin is initialized before each use.
                Attribute attribute = manager.getPlugins()[0];
                manager.initPlugin(attribute);
                // Catching Throwable keeps a failing plugin from escaping run; the plugin's name
                // is cast to String for the log message.
                try {
                    attribute.setProperty(property);
                } catch (Throwable error) {
                    String str = (String) attribute.name;
                    AppLogger.INSTANCE.error(error, "Error setting property with ".concat(str));
                }
                return;
            }
            default: {
                MapUserProperty value = (MapUserProperty) this.payload;
                AppLogger.INSTANCE.debug(
                        new StringBuilder().append("unset property: ").append(value).toString());
                AnalyticsManager manager = (AnalyticsManager) this.arg;
                Attribute attribute = manager.getPlugins()[0];
                manager.initPlugin(attribute);
                try {
                    attribute.unsetProperty(value);
                } catch (Throwable error) {
                    String str = (String) attribute.name;
                    AppLogger.INSTANCE.error(error, "Error unsetting property with ".concat(str));
                }
                return;
            }
        }
    }
}
