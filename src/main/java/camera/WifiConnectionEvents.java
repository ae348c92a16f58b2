/*
 * Holds the shared Wi-Fi connection tracker, built with its name, its started, connected and
 * failed messages and the monotonic time source.
 */
package camera;

import app.tracking.ProcessTracker;
import kotlin.time.TimeSource;

public abstract class WifiConnectionEvents {
    public static final ProcessTracker wifiConnection = new ProcessTracker("Connection to Wifi",
            "WiFi Connection started",
            "WiFi connected",
            "Connecting to Wifi failed",
            TimeSource.Monotonic.INSTANCE);
}
