/*
 * Holds one shared process tracker named DateTimeSync, created once at class load.
 */
package camera;

import app.tracking.ProcessTracker;

public abstract class DateTimeSyncEvents {
    public static final ProcessTracker dateTimeSync = new ProcessTracker("DateTimeSync");
}
