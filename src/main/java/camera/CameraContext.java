/*
 * Bundles the connection-state source, the analytics tracker and a default clock, plus two
 * listener slots that callers may fill after construction.
 */
package camera;

import events.EventListener2;
import clock.Clock;
import clock.ScopeDefaults;
import analytics4.AnalyticsTracker;
import app.camera.connection.ConnectionStateSource;

public final class CameraContext {
    public final ConnectionStateSource api;
    public final AnalyticsTracker settings;
    public final Clock defaultScope;
    /**
     * Null until assigned; the constructor leaves both listener fields unset.
     */
    public EventListener2 primaryListener;
    public EventListener2 secondaryListener;

    public CameraContext(ConnectionStateSource api, AnalyticsTracker settings) {
        ScopeDefaults defaultScope = ScopeDefaults.INSTANCE;
        this.api = api;
        this.settings = settings;
        this.defaultScope = defaultScope;
    }
}
