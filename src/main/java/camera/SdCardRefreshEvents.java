/*
 * Holds one shared SD Card Refresh tracker, assigned in a static initializer at class load.
 */
package camera;

import app.tracking.ProcessTracker;

public abstract class SdCardRefreshEvents {
    public static final ProcessTracker sdCardRefresh;

    static {
        sdCardRefresh = new ProcessTracker("SD Card Refresh");
    }
}
